/*
 * Empty type; getApiClient creates one only to pass it to UserTokenProvider.
 */
package com.evmeria.android.core;

public final class ApiConfig {
}
