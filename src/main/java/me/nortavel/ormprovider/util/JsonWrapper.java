/*
 * Thin wrapper over a JSONObject that rethrows JSONException as RuntimeException and returns
 * itself from accumulate so calls can chain.
 */
package me.nortavel.ormprovider.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonWrapper {

	JSONObject json;
	
	public JsonWrapper() {
		json = new JSONObject();
	}
	
	public JsonWrapper(String json) {
		if (json != null) {
			try {
				this.json = new JSONObject(json);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		} else {
			this.json = new JSONObject();
		}
	}
	
    /**
     * Serialising and reparsing gives a deep copy that shares no nested objects with this one.
     */
    public JsonWrapper copy() {
		return new JsonWrapper(json.toString());
	}

    public JsonWrapper accumulate(String key, Object value) {
		try {
			// A null value is stored as JSONObject.NULL; accumulating a key that already exists
			// turns its value into an array of all the values.
			if (value != null) {
				json.accumulate(key, value);
			} else {
				json.accumulate(key, JSONObject.NULL);	
			}
			
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return this;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	@Override
	public Object clone() {
		return copy();
	}
	
	@Override
	public String toString() {
		return json.toString();
	}
}
