/*
 * getPrice rounds half up, so "12.345" gives "12.35" and "3" gives "3.00"; null input comes back
 * as null.
 */
package com.rl.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

	// 价格保留两位小数，不是数字时原样返回
	public static String getPrice(String price) {
		try {
			return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return price;
		}
	}
}
