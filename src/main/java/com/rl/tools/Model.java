/*
 * Starts an activity from a class and copies each map entry into the Intent as a Serializable
 * extra; a null map adds no extras.
 */
package com.rl.tools;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class Model {

	public static void startAct(Context context, Class<?> cls) {
		startAct(context, cls, null);
	}

	// maps中的值作为extra传给新界面
	public static void startAct(Context context, Class<?> cls, Map<String, Object> maps) {
		Intent intent = new Intent(context, cls);
		if (maps != null) {
			for (Map.Entry<String, Object> e : maps.entrySet()) {
				// Every value must implement Serializable, or this cast throws ClassCastException.
				intent.putExtra(e.getKey(), (Serializable) e.getValue());
			}
		}
		context.startActivity(intent);
	}
}
