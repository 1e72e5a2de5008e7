/*
 * What an AccountEvent reports: a sign-in or an unbinding of the account.
 */
package com.evmeria.android.ilisten.tv.constant

enum class AccountAction {
    LOGIN, UNBIND
}
