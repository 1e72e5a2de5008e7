/*
 * Stand-in for the Xiaomi TV payment SDK as the account screen calls it (pay.XiaomiSdk): the SDK is
 * not served by any registry and billing is not rebuilt. Every payment answers unpaid through the
 * SDK's failure callback; only a test's own call to setPaid makes it answer paid. Nothing is charged.
 */
package com.evmeria.android.ilisten.tv.pay;

import com.c.a.b.a.d.a_2;

public final class XiaomiSdk {
    /** The code of an unpaid answer. */
    public static final int UNPAID = -1;

    private static boolean paid;

    private XiaomiSdk() {
    }

    /** For tests only: how the next payments answer. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static boolean isSupported() {
        return true;
    }

    /** amount in fen; extra is unused. */
    public static void pay(String orderId, long amount, String title, String desc, Object extra, a_2 callback) {
        if (paid) {
            callback.a(new com.c.a.b.a.c.a_2());
        } else {
            callback.a(UNPAID, "未支付");
        }
    }
}
