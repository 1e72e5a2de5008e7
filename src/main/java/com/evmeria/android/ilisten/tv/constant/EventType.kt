/*
 * The kinds of server message a MessageEvent carries; LOGIN is the only one.
 */
package com.evmeria.android.ilisten.tv.constant

enum class EventType {
    LOGIN
}
