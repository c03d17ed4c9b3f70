/*
 * A named page block holding its own command answers, read the same way as a response's Result.
 */
package com.lormenix.cosmos.core.client.model;

import org.json.JSONObject;

public class Block {

	private final String label;
	private final Result result;

	Block(JSONObject json) {
		label = json.optString("label", null);
		result = new Result(json.optJSONObject("domains"));
	}

	public String getLabel() {
		return label;
	}

	public Result getResult() {
		return result;
	}
}
