/*
 * Receives parsed JSON results through listener callbacks and keeps them as a JsonMap for an
 * object or as a list for an array. Array items that are objects become JsonMap instances, and
 * nested arrays are converted recursively. hasData reports whether either result holds anything.
 */
package com.evmeria.android.handler;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.utils.JsonResultListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHandler implements JsonResultListener {
    /**
     * 正常数据
     */
    private JsonMap map;
    /**
     * 真实数据
     */
    private ArrayList list;

    /**
     * 解析数组属性
     * 
     * @param childArr
     *            JSON属性
     * @return 属性数组
     */
    private ArrayList parseArray(JSONArray childArr) {
        // Unlike JsonMap's own parser, an empty array gives an empty list rather than null, and
        // plain values such as strings and numbers are kept.
        ArrayList arr = new ArrayList();
        int size = childArr.length();
        for (int i = 0; i < size; i++) {
            if (childArr.optJSONArray(i) != null) {
                arr.add(parseArray(childArr.optJSONArray(i)));
            } else if (childArr.optJSONObject(i) != null) {
                arr.add(new JsonMap(childArr.optJSONObject(i)));
            } else {
                arr.add(childArr.opt(i));
            }
        }
        return arr;
    }

    public final JsonMap getMap() {
        return map;
    }

    /**
     * 解析数组
     */
    @Override
    public final void onArrayResult(JSONArray arr) {
        list = new ArrayList();
        int size = arr.length();
        // At the top level, only arrays and objects are kept and plain values are skipped. For
        // example, [1,{"a":2}] gives a one-item list. Each call replaces the previous list.
        for (int i = 0; i < size; i++) {
            if (arr.optJSONArray(i) != null) {
                list.add(parseArray(arr.optJSONArray(i)));
            } else if (arr.optJSONObject(i) != null) {
                list.add(new JsonMap(arr.optJSONObject(i)));
            }
        }
    }

    /**
     * 解析对象
     */
    @Override
    public final void onObjectResult(JSONObject obj) {
        map = new JsonMap(obj);
    }

    /***
     * 判断是否附加数据或包裹数据属性
     * 
     * @return boolean 是否有数据
     */
    public final boolean hasData() {
        // A result that was never delivered counts as no data. So does an object with no keys,
        // whose JsonMap holds null entries.
        return ((map != null && map.hasEntries()) || (list != null && list.size() > 0));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public String toString() {
        return String.format("BasicHandler [map=%s, list=%s]", map, list);
    }
}
