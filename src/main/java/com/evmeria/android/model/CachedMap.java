/*
 * Declares a final subclass of JsonMap that adds no fields or methods of its own.
 */
package com.evmeria.android.model;

import com.evmeria.android.common.json.JsonMap;

public final class CachedMap extends JsonMap
{
}
