/*
 * Stand-in for the Xiaomi payment SDK's (obfuscated) payment callback, which no registry serves:
 * a(result) when paid, a(code, message) when not. See pay.XiaomiSdk.
 */
package com.c.a.b.a.d;

public interface a_2 {
    void a(com.c.a.b.a.c.a_2 result);

    void a(int code, String message);
}
