/*
 * Wraps an org.json JSONObject so lookups never throw: numbers fall back to 0, and strings and
 * nested objects fall back to null.
 */
package com.quatevik.bilhetesconsultas.utils;

import org.json.JSONObject;

public class JSON {

	JSONObject json;
	
	public JSON(JSONObject json) {
		this.json = json;
	}
	
	public double getDouble(String tag) {
		try {
			return json.getDouble(tag);
		} catch (Exception e) {
			return 0;
		}
	}
	
	public float getFloat(String tag) {
		// Narrows the double result, so a missing key still yields 0.
		return (float)getDouble(tag);
	}
	
	public int getInt(String tag) {
		try {
			return json.getInt(tag);
		} catch (Exception e) {
			return 0;
		}
	}
		
	public JSON getJSON(String tag) {
		try {
			// A missing key returns null early. A present key whose value is not an object also
			// ends as null, through the catch.
			if(!json.has(tag)) return null;
			return new JSON(json.getJSONObject(tag));
		} catch (Exception e) {
			return null;
		}
	}

	public String getString(String tag) {
		try {
			return json.getString(tag);
		} catch (Exception e) {
			return null;
		}
	}
	
	public boolean has(String tag) {
		return json.has(tag);
	}
}
