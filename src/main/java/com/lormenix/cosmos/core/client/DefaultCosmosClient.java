/*
 * Implements the client on one static AsyncHttpClient with a 60-second timeout, shared by every
 * instance. The page, domain and command methods don't copy the map: they replace a null map with
 * an empty one, log the parameters, add the routing keys and pass the map to post. The HTTP verb
 * methods turn the map into RequestParams through build and send it to servicePort. The Context
 * forms first install a PersistentCookieStore for that context, so cookies are kept between
 * requests. Results arrive asynchronously on the handler, and cancelRequest stops everything
 * pending on the shared client.
 */
package com.lormenix.cosmos.core.client;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.lormenix.cosmos.core.client.constants.Constants;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class DefaultCosmosClient extends CosmosClient {
	/**
	 * Static, so cancelRequest and the installed cookie store affect requests from every caller of
	 * this class.
	 */
	private static final AsyncHttpClient CLIENT = buildClient();
	private static AsyncHttpClient buildClient() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds: 60 * 1000 = 60000, which is one minute.
		client.setTimeout(60*1000);
		return client;
	}
	@Override
	public void viewAndExecute(Context context, String pageName, String domain,
			String command, Map<String, Object> pms,
			CosmosHttpResponseHandler handler) {
		// Built only for the log line below; it is never sent.
		String pa = "";
		Map<String, Object>Tpms = pms;
		// A null map is replaced so the loop and the puts below have a map to work on; a non-null
		// map belongs to the caller and gets the added keys.
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		// For the entries a=1 and b=x this builds "a=1&b=x&", in the map's iteration order, and
		// each pass copies the whole string.
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		// Logged before the routing keys are put, so they appear only once in the text, in the
		// query prefix.
		Log.i("RestNet", "page+command:\n"+Constants.DEFAULT_SERVICE_PORT+"?cosmosPageName="+pageName+"&domain="+domain+"&command="+command+"&"+pa);
		// The routing keys are put last, so they overwrite any caller entries that have the same
		// names.
		Tpms.put(Constants.PAGE_NAME, pageName);
		Tpms.put(Constants.DOMAIN, domain);
		Tpms.put(Constants.COMMAND, command);
		// Uses the Context form of post, so a cookie store is installed before the request is
		// sent.
		post(context, Tpms, handler);
	}

	@Override
	public void execute(Context context,String domain, String command, Map<String,Object> pms, CosmosHttpResponseHandler handler) {
		String pa = "";
		Map<String, Object>Tpms = pms;
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		Log.i("RestNet", "command:\n"+Constants.DEFAULT_SERVICE_PORT+"?domain="+domain+"&command="+command+"&"+pa);
		Tpms.put(Constants.DOMAIN, domain);
		Tpms.put(Constants.COMMAND, command);
		post(context, Tpms, handler);
	}

	@Override
	public void view(Context context,String pageName, Map<String, Object> pms,
			CosmosHttpResponseHandler handler) {
		String pa = "";
		Map<String, Object>Tpms = pms;
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		Log.i("RestNet", "page:\n"+Constants.DEFAULT_SERVICE_PORT+"?cosmosPageName="+pageName+"&"+pa);
		Tpms.put(Constants.PAGE_NAME, pageName);
		post( context, Tpms, handler);
	}

	@Override
	public void get(Context context,Map<String, Object> pms,
			CosmosHttpResponseHandler handler) {
		// Installs a new cookie store for this context on the shared client before every request,
		// so the request and the cookies in its response use that store.
		cookieStore(context); 
		CLIENT.get(context, servicePort, build(pms), handler);
	}



	@Override
	public void post(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		cookieStore(context); 
		CLIENT.post(context, servicePort,  build(pms), handler);
	}

	@Override
	public void put(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		cookieStore(context); 
		CLIENT.put(context, servicePort, build(pms), handler);
	}

	@Override
	public void delete(Context context,Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		cookieStore(context); 
		// The null argument is the header array; the parameters are passed as RequestParams, as in
		// the other verbs.
		CLIENT.delete(context, servicePort, null, build(pms), handler);
	}
	/**
	 * Copies each entry into RequestParams, so a null map gives empty parameters rather than an
	 * error. Values go in as Object, so how each one is encoded depends on RequestParams.put for
	 * its type.
	 */
	protected RequestParams build(Map<String, Object> pms){
		RequestParams params = new RequestParams();
		if(pms != null){
			for (Map.Entry<String, Object> entry : pms.entrySet()) {
				params.put(entry.getKey(),entry.getValue());
			}
		}
		return params;
	}
	protected void cookieStore(Context context) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		CLIENT.setCookieStore(myCookieStore);
	}

	/**
	 * Sends only the command key, with no domain or page, through the post form that takes no
	 * Context, so no cookie store is installed here.
	 */
	@Override
	public void executeWithoutDomain(String command,
			Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		String pa = "";
		Map<String, Object>Tpms = pms;
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		Log.i("RestNet", "command:\n"+Constants.DEFAULT_SERVICE_PORT+"?command="+command+"&"+pa);
		
		Tpms.put(Constants.COMMAND, command);
		post( Tpms, handler);
	}

	@Override
	public void cancelRequest() {
		// Passing false lets requests that are already running finish instead of interrupting
		// their threads.
		CLIENT.cancelAllRequests(false);
	}

	

	@Override
	public void viewAndExecute(String pageName, String domain,
			String command, Map<String, Object> pms,
			CosmosHttpResponseHandler handler) {
		String pa = "";
		Map<String, Object>Tpms = pms;
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		Log.i("RestNet", "page+command:\n"+Constants.DEFAULT_SERVICE_PORT+"?cosmosPageName="+pageName+"&domain="+domain+"&command="+command+"&"+pa);
		Tpms.put(Constants.PAGE_NAME, pageName);
		Tpms.put(Constants.DOMAIN, domain);
		Tpms.put(Constants.COMMAND, command);
		// Uses the post form without a Context, so the request relies on whatever cookie store the
		// shared client already holds.
		post( Tpms, handler);
	}

	@Override
	public void execute(String domain, String command, Map<String, Object>pms,
			CosmosHttpResponseHandler handler) {
		String pa = "";
		Map<String, Object>Tpms = pms;
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		Log.i("RestNet", "command:\n"+Constants.DEFAULT_SERVICE_PORT+"?domain="+domain+"&command="+command+"&"+pa);
		Tpms.put(Constants.DOMAIN, domain);
		Tpms.put(Constants.COMMAND, command);
		post(Tpms, handler);	
	}

	@Override
	public void view(String pageName, Map<String, Object> pms,
			CosmosHttpResponseHandler handler) {
		String pa = "";
		Map<String, Object>Tpms = pms;
		if (Tpms == null) {
			Tpms = new HashMap<String, Object>();
		}
		
		for (Entry<String, Object> entry : Tpms.entrySet()) { // 循环遍历，打印参数
			pa = pa + entry.getKey() + "=" + entry.getValue() + "&";
		}
		Log.i("RestNet", "page:\n"+Constants.DEFAULT_SERVICE_PORT+"?cosmosPageName="+pageName+"&"+pa);
		Tpms.put(Constants.PAGE_NAME, pageName);
		post( Tpms, handler);
		
	}

	@Override
	public void get(Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		// Without a Context the cookie store is not replaced, so a store set by an earlier Context
		// call stays in use.
		CLIENT.get(servicePort, build(pms), handler);
	}

	@Override
	public void post(Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		CLIENT.post(servicePort,  build(pms), handler);
	}

	@Override
	public void put(Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		CLIENT.put(servicePort, build(pms), handler);
	}

	@Override
	public void delete(Map<String, Object> pms, CosmosHttpResponseHandler handler) {
		// Unlike the Context form, this one passes no header argument.
		CLIENT.delete(servicePort, build(pms), handler);
	}

}
