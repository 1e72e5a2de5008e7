/*
 * Declares an empty final class with no fields or methods.
 */
package com.evmeria.android.common;

public final class Placeholder {
}
