/*
 * Stand-in for the Xiaomi payment SDK's (obfuscated) result of a paid payment, which no registry
 * serves; the app reads none of its members. See pay.XiaomiSdk.
 */
package com.c.a.b.a.c;

public class a_2 {
}
