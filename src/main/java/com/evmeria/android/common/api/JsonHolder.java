/*
 * Lets a response object receive parsed JSON: a top-level array through setItems or an object
 * through setObject. The object is read back as a JsonMap.
 */
package com.evmeria.android.common.api;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evmeria.android.common.json.JsonMap;

public interface JsonHolder {

    public abstract void setItems(JSONArray jsonarray);

    public abstract JsonMap getObject();

    public abstract void setObject(JSONObject jsonobject);
}
