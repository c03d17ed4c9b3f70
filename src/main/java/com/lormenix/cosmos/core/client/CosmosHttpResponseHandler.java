/*
 * Turns the raw bytes the async HTTP library delivers into two callbacks that subclasses override:
 * onSuccess with a parsed Result and Page, or onFailure with an ErrorMessage. A 2xx HTTP answer
 * still fails when its body is not JSON or when its own status field is 300 or more; non-2xx
 * answers take the library's failure path. Both four-argument callbacks only log unless
 * overridden.
 */
package com.lormenix.cosmos.core.client;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Reads the service's JSON answer into Result and Page. A status of 10000 (no session where the request asked
 * checkLogined) arrives as onSuccess(10000, ...); HTTP and I/O errors arrive as onFailure.
 */
public class CosmosHttpResponseHandler extends AsyncHttpResponseHandler {

	private static final String LOG_TAG = "CosmosHttpResponse";
	protected static final int STATUS_NOT_LOGINED = 10000;

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		JSONObject json;
		try {
			// A body that is not JSON fails with the HTTP status and the parser's message.
			json = new JSONObject(new String(responseBody, getCharset()));
		} catch (Exception e) {
			onFailure(statusCode, headers, new ErrorMessage("Bad answer: " + e.getMessage()));
			return;
		}
		// The body's status overrides the HTTP one; without it the HTTP code is used, e.g. 200
		// stays 200 and passes.
		int status = json.optInt("status", statusCode);
		// E.g. {"status":500,"message":"x"} fails with 500 and "x", while status 10000 passes on
		// as success.
		if (status != STATUS_NOT_LOGINED && status >= 300) {
			onFailure(status, headers, new ErrorMessage(json.optString("message", "HTTP " + status)));
			return;
		}
		onSuccess(status, headers, new Result(json.optJSONObject("domains")), new Page(json.optJSONObject("page")));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		String message = null;
		if (responseBody != null) {
			try {
				message = new JSONObject(new String(responseBody, getCharset())).optString("message", null);
			} catch (Exception e) {
				message = null;
			}
		}
		if (message == null) {
			// Message priority: the body's message, then the exception's, then "HTTP " plus the
			// code, e.g. "HTTP 404".
			message = error != null && error.getMessage() != null ? error.getMessage() : "HTTP " + statusCode;
		}
		onFailure(statusCode, headers, new ErrorMessage(message));
	}

	protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
		Log.i(LOG_TAG, "success " + statusCode);
	}

	protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
		Log.w(LOG_TAG, "failure " + statusCode + ": " + error);
	}
}
