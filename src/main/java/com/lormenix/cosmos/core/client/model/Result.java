/*
 * Parses a response's domains into Domain and Command objects; the argument-free getters read the
 * first command of the first domain, which is how the models take their answers.
 */
package com.lormenix.cosmos.core.client.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** The commands' answers of a response, by domain and command. */
public class Result {

	private final Map<String, Domain> domains = new LinkedHashMap<String, Domain>();

	public Result(JSONObject json) {
		// A null domains object leaves the result empty, so getObject gives an empty map and
		// getList gives null.
		if (json == null) {
			return;
		}
		for (Iterator<String> names = json.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject domain = json.optJSONObject(name);
			if (domain != null) {
				domains.put(name, new Domain(domain));
			}
		}
	}

	public Map<String, Domain> getDomains() {
		return domains;
	}

	public Map<String, Object> getObject(String domain, String command) {
		Domain d = domains.get(domain);
		Command c = d == null ? null : d.getCommands().get(command);
		// A new empty map when the domain or the command is absent.
		return c == null ? new HashMap<String, Object>() : c.getObject();
	}

	/** The object of the first command, an empty map when there is none. */
	public Map<String, Object> getObject() {
		Command c = first();
		return c == null ? new HashMap<String, Object>() : c.getObject();
	}

	public Collection<Map<String, Object>> getList() {
		return getList(0);
	}

	public Collection<Map<String, Object>> getList(int i) {
		Command c = first();
		return c == null ? null : c.getList(i);
	}

	/**
	 * E.g. domains {"a":{"X":{...},"Y":{...}}} yield X; these getters never read Y.
	 */
	private Command first() {
		for (Domain d : domains.values()) {
			for (Command c : d.getCommands().values()) {
				return c;
			}
		}
		return null;
	}
}
