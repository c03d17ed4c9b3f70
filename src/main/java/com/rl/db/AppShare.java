/*
 * Keeps the login flag, user name and user id in the private preferences file app_share; reads
 * default to false and "", and each write commits synchronously.
 */
package com.rl.db;

import android.content.Context;
import android.content.SharedPreferences;

//登录状态、用户名、用户id
public class AppShare {
	private static SharedPreferences sp(Context c) {
		return c.getSharedPreferences("app_share", Context.MODE_PRIVATE);
	}

	public static boolean getLogin(Context c) {
		return sp(c).getBoolean("login", false);
	}

	public static void setLogin(Context c, boolean login) {
		sp(c).edit().putBoolean("login", login).commit();
	}

	public static String getUserName(Context c) {
		return sp(c).getString("userName", "");
	}

	public static void setUserName(Context c, String name) {
		sp(c).edit().putString("userName", name).commit();
	}

	public static String getUserID(Context c) {
		return sp(c).getString("userId", "");
	}

	public static void setUserID(Context c, String id) {
		sp(c).edit().putString("userId", id).commit();
	}

	// 退出登录
	public static void clear(Context c) {
		// Removes every key in app_share, not only these three, so all values stored there reset
		// to their defaults.
		sp(c).edit().clear().commit();
	}
}
