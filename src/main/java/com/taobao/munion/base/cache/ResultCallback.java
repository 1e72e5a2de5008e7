/*
 * Callback that receives a byte array together with a map of headers.
 */
package com.taobao.munion.base.cache;

import java.util.Map;

public interface ResultCallback {
    public void onResult(byte[] bytes, Map headers);
}
