package com.evmeria.android.ilisten.tv.event

import com.evmeria.android.ilisten.tv.constant.AccountAction

/** The account changed; isShouldPlay asks to play the current chapter again. */
class AccountEvent(val action: AccountAction?, val isShouldPlay: Boolean = false)
