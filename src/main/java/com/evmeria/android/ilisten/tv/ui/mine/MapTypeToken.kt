/*
 * Captures the Map<String, String> generic type for Gson deserialization in startPayment.
 */
package com.evmeria.android.ilisten.tv.ui.mine

import com.google.gson.reflect.TypeToken

class MapTypeToken : TypeToken<Map<String, String>>() {

}
