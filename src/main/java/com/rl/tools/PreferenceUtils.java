/*
 * Reads and writes strings in the app's default shared preferences. commit writes synchronously,
 * and a missing key reads back as an empty string.
 */
package com.rl.tools;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtils {

	public static void putStringPreference(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static String getStringPreference(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
}
