/*
 * Stand-in for the Baidu Frontia SDK (the real service and SDK can't be had): one stored record,
 * kept as a JSON object.
 */
package com.baidu.frontia;

import org.json.JSONException;
import org.json.JSONObject;

public class FrontiaData {
	final JSONObject json;

	public FrontiaData() {
		this(new JSONObject());
	}

	FrontiaData(JSONObject json) {
		this.json = json;
	}

	public void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public Object get(String key) {
		return json.opt(key);
	}
}
