/*
 * Shared constants: the service URLs, the parameter keys that DefaultCosmosClient puts into
 * request maps, and the status codes for authorization results.
 */
package com.lormenix.cosmos.core.client.constants;

public class Constants {
	/**
	 * Private, so the class is never instantiated.
	 */
	private Constants(){
		
	}
	
	public static final String DEFAULT_SERVICE_PORT = "http://www.shop.example/cosmos.json";
	
	public static final String UPDATE_URL = "http://www.shop.example/";
	public static final String DEFAULT_PIC_URL = "http://www.shop.example/";
	/**
	 * DefaultCosmosClient writes these keys into request maps, so renaming one changes that
	 * parameter's name on every routed request.
	 */
	public static final String PAGE_NAME = "cosmosPageName";
	public static final String DOMAIN = "domain";
	public static final String COMMAND = "command";
	public static final String OBJECT = "object";
	public static final String LIST = "list";
	
	public static final class ResponseStatus {
		/**未登录*/
		public static final int AUTH_ERROR_NO_LOGIN = 401;
		/**权限不足*/
		public static final int AUTH_ERROR_NO_PERMISSION = 403;
		/**不需要权限*/
		public static final int AUTH_DONT_NEED_AUTH = 207;
	}
}
