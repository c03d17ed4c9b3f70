/*
 * Builds a fresh AsyncCallNet for each call, since an AsyncTask instance can run only once.
 */
package com.rl.demo.net;

import android.content.Context;

public class AsyncCallNetHelper {

	public static void execute(Context context, AsyncCallNet.NetCallBack callBack) {
		new AsyncCallNet(context, callBack).execute();
	}
}
