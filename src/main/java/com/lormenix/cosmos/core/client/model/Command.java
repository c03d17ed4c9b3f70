/*
 * Built by Domain from one command's JSON; the object and each list row become maps whose values
 * stay raw org.json values.
 */
package com.lormenix.cosmos.core.client.model;

import com.lormenix.cosmos.core.client.constants.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** One command's answer: its object and its lists of rows. */
public class Command {

	private final Map<String, Object> object;
	private final JSONArray lists;

	Command(JSONObject json) {
		JSONObject o = json.optJSONObject(Constants.OBJECT);
		// An absent object gives an empty map, so getObject never returns null.
		object = o == null ? new JsonMap() : toMap(o);
		lists = json.optJSONArray(Constants.LIST);
	}

	public Map<String, Object> getObject() {
		return object;
	}

	/** The i-th list of rows, or null when the answer has none. */
	public Collection<Map<String, Object>> getList(int i) {
		// Out-of-range or non-array entries give null; non-object rows inside a list are skipped.
		JSONArray list = lists == null ? null : lists.optJSONArray(i);
		if (list == null) {
			return null;
		}
		Collection<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < list.length(); j++) {
			JSONObject row = list.optJSONObject(j);
			if (row != null) {
				rows.add(toMap(row));
			}
		}
		return rows;
	}

	static Map<String, Object> toMap(JSONObject json) {
		Map<String, Object> map = new JsonMap();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// opt keeps nested JSONObject and JSONArray values, and JSON null as JSONObject.NULL,
			// which the model classes depend on.
			map.put(key, json.opt(key));
		}
		return map;
	}

	/** A row or object whose text is its JSON. */
	private static class JsonMap extends HashMap<String, Object> {
		@Override
		public String toString() {
			// Makes "" + row print the row as JSON.
			return new JSONObject(this).toString();
		}
	}
}
