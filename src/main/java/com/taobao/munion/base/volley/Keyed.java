/*
 * Contract for objects that expose a String key through getKey.
 */
package com.taobao.munion.base.volley;

public interface Keyed {
	
	String getKey();
}
