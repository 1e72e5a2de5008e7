/*
 * Converts org.json values into Java lists and JsonMap wrappers so callers can read response data
 * without JSON types. Nested arrays become nested lists, built recursively, and objects become
 * JsonMap, each keeping its position.
 */
package com.evmeria.android.common.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evmeria.android.common.json.JsonMap;

public final class ResponseData implements JsonHolder {
    private List items;
    private JsonMap object;

    /**
     * Keeps every element; plain values such as strings, numbers and JSONObject.NULL are added as
     * opt returns them.
     */
    private List parseArray(JSONArray jsonarray) {
        List list = new ArrayList();
        int i = 0;
        for (int count = jsonarray.length(); i < count; i++)
            if (jsonarray.optJSONArray(i) != null)
                list.add(parseArray(jsonarray.optJSONArray(i)));
            else if (jsonarray.optJSONObject(i) != null)
                list.add(new JsonMap(jsonarray.optJSONObject(i)));
            else
                list.add(jsonarray.opt(i));

        return list;
    }

    @Override
    public final JsonMap getObject() {
        return object;
    }

    /**
     * Unlike parseArray, this top level keeps only arrays and objects, so primitive elements are
     * dropped and indexes can shift. For example, [1, {"a":2}] yields a one-element list.
     */
    @Override
    public final void setItems(JSONArray jsonarray) {
        items = new ArrayList();
        int i = 0;
        for (int count = jsonarray.length(); i < count; i++)
            if (jsonarray.optJSONArray(i) != null)
                items.add(parseArray(jsonarray.optJSONArray(i)));
            else if (jsonarray.optJSONObject(i) != null)
                items.add(new JsonMap(jsonarray.optJSONObject(i)));

    }

    @Override
    public final void setObject(JSONObject jsonobject) {
        object = new JsonMap(jsonobject);
    }
}
