/*
 * Wraps a JSON object as a serializable map, built recursively. Nested objects become further
 * instances, nested arrays become lists whose items are converted the same way, and other values
 * are kept as the JSON library returns them. The typed getters read through get and turn a missing
 * value into an empty string or zero.
 */
package com.evmeria.android.common.json;

import com.evmeria.android.common.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonMap implements Serializable {
	private Map entries;

	public JsonMap() {
		this.entries = new HashMap();
	}

	public JsonMap(final JSONObject obj) {
		this.parseObject(obj);
	}

	/**
	 * Returns null rather than an empty list for an empty array. For [{"a":1},[2],3], the list
	 * holds a JsonMap, a nested list and the value 3.
	 */
	private ArrayList parseArray(final JSONArray arr) {
		ArrayList arlist = null;
		if (arr.length() > 0) {
			arlist = new ArrayList();
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				if (arr.optJSONObject(i) != null) {
					arlist.add(new JsonMap(arr.optJSONObject(i)));
				} else if (arr.optJSONArray(i) != null) {
					arlist.add(this.parseArray(arr.optJSONArray(i)));
				} else {
					arlist.add(arr.opt(i));
				}
			}
		}
		return arlist;
	}

	private void parseObject(final JSONObject obj) {
		if (obj != null) {
			Iterator it = obj.keys();
			// Stays null when the object has no keys, so an empty or null JSON object leaves
			// entries null and hasEntries false. put creates the map later on demand.
			Map entries = null;
			if (it.hasNext()) {
				entries = new HashMap();
			}
			while (it.hasNext()) {
				String key = (String) it.next();
				if (obj.optJSONObject(key) != null) {
					entries.put(key, new JsonMap(obj.optJSONObject(key)));
				} else if (obj.optJSONArray(key) != null) {
					entries.put(key, this.parseArray(obj.optJSONArray(key)));
				} else {
					entries.put(key, obj.opt(key));
				}
			}
			this.entries = entries;
		}
	}

	/**
	 * Returns stored data, or null.
	 */
	public final Object get(final String key) {
		Object result = null;
		// An absent key and a key mapped to null both return null.
		if ((this.entries != null) && (this.entries.get(key) != null)) {
			try {
				result = this.entries.get(key);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Stores data.
	 */
	public final void put(final String key, final Object value) {
		if (this.entries == null) {
			this.entries = new HashMap();
		}
		this.entries.put(key, value);
	}

	/**
	 * Returns true if the map contains any entries.
	 */
	public final boolean hasEntries() {
		return (this.entries != null) && (this.entries.size() != 0);
	}

	public final String getString(final String key) {
		// Never returns null: a missing value gives an empty string, and any other value gives its
		// toString form.
		return (this.get(key) == null ? "" : this.get(key).toString());
	}

	public final int getInt(final String key) {
		int value = 0;
		String str = getString(key);
		String temp = "";
		try {
			temp = StringUtils.isEmpty(str) ? "0" : str;
			// Anything other than an optional minus sign followed by digits becomes 0. For
			// example, "12" gives 12 and "1.5" or "abc" gives 0. Only a digit string beyond int
			// range, such as "99999999999", reaches the RuntimeException.
			boolean notInteger = StringUtils.isEmpty(temp)
					|| (!Pattern.compile("-?[0-9]+").matcher(temp).matches());

			temp = notInteger ? "0" : temp;
			value = Integer.parseInt(temp);
		} catch (NumberFormatException e) {
			throw new RuntimeException("parse int error [" + str + "]");
		}
		return value;
	}

	public final boolean containsKey(final String key) {
		return this.entries != null ? this.entries.containsKey(key) : false;
	}
}
