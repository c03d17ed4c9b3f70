/*
 * Cookie preset to the host of Constants.DEFAULT_SERVICE_PORT and to the root path.
 */
package com.lormenix.cosmos.core.client;

import com.lormenix.cosmos.core.client.constants.Constants;

import org.apache.http.impl.cookie.BasicClientCookie;

import java.net.URI;

/** A cookie for the service host, sent with every request to it. */
public class CustomCookie extends BasicClientCookie {

	private static final long serialVersionUID = 1L;
	/**
	 * Parsed once when the class loads; URI.getHost gives the host without scheme or port.
	 */
	private static final String SERVICE_HOST = URI.create(Constants.DEFAULT_SERVICE_PORT).getHost();

	public CustomCookie(String name, String value) {
		super(name, value);
		setDomain(SERVICE_HOST);
		setPath("/");
	}
}
