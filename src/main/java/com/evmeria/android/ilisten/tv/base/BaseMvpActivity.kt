/*
 * Base for screens that hold a presenter of any type and set up their listeners and requests when
 * created.
 */
package com.evmeria.android.ilisten.tv.base

import android.os.Bundle

/**
 * A screen with a presenter: after the views and data are set up, initEvent and then initRequest
 * run.
 */
abstract class BaseMvpActivity<P : Any> : BaseActivity() {
    /**
     * Reading it before a subclass assigns it throws.
     */
    lateinit var presenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initEvent()
        initRequest()
    }

    abstract fun initRequest()

    abstract fun initEvent()
}
