/*
 * Holds a failure message; toString returns it so log lines show the text itself.
 */
package com.lormenix.cosmos.core.client.model;

public class ErrorMessage {

	private final String message;

	public ErrorMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
