/*
 * Keeps one shared instance whose application context is refreshed on every getInstance call. It
 * holds at most one live toast, which each new message cancels before showing.
 */
package com.rl.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
	private static ToastManager instance;
	private Context context;
	private Toast toast;

	public static ToastManager getInstance(Context context) {
		if (instance == null) {
			instance = new ToastManager();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	// 新提示替换上一条
	public void showText(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showText(int resId) {
		showText(context.getString(resId));
	}
}
