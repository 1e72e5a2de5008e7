/*
 * Prints the stack trace of any Throwable passed to it as an Rx error consumer.
 */
package com.evmeria.android.ilisten.tv.ui.mine

import io.reactivex.functions.Consumer

object PrintStackConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }

}
