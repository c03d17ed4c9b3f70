/*
 * One domain's command answers, keyed by command name.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Domain {

	/**
	 * Keeps the order json.keys() yields, which first() in Result depends on; non-object entries
	 * are skipped.
	 */
	private final Map<String, Command> commands = new LinkedHashMap<String, Command>();

	Domain(JSONObject json) {
		for (Iterator<String> names = json.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject command = json.optJSONObject(name);
			if (command != null) {
				commands.put(name, new Command(command));
			}
		}
	}

	public Map<String, Command> getCommands() {
		return commands;
	}
}
