/*
 * Parses a response's page blocks by name, each into a Block.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Page {

	private final Map<String, Block> blocks = new LinkedHashMap<String, Block>();

	public Page(JSONObject json) {
		// A null page, or one without blocks, leaves the map empty; non-object blocks are skipped.
		JSONObject b = json == null ? null : json.optJSONObject("blocks");
		if (b != null) {
			for (Iterator<String> names = b.keys(); names.hasNext();) {
				String block = names.next();
				JSONObject value = b.optJSONObject(block);
				if (value != null) {
					blocks.put(block, new Block(value));
				}
			}
		}
	}

	public Map<String, Block> getBlocks() {
		return blocks;
	}
}
