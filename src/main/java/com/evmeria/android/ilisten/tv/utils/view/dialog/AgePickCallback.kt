/*
 * Both methods do nothing by default, so an implementer overrides only the one it needs.
 * AgePickerDialog calls both on every pick.
 */
package com.evmeria.android.ilisten.tv.utils.view.dialog

/**
 * The age chosen in AgePickerDialog; the home screen implements onAgeSelected, the account screen onPicked.
 */
interface AgePickCallback {
    fun onAgeSelected(age: Int) {}
    fun onPicked(age: Int) {}
}
