/*
 * Application class that also formats prices, prefixing ￥ to the text Utils.getPrice returns.
 */
package com.rl;

import android.app.Application;

import com.rl.tools.Utils;

public class BaseApp extends Application {

	// 显示用价格：￥加两位小数
	public static String priceFormat(double price) {
		return "￥" + Utils.getPrice(String.valueOf(price));
	}
}
