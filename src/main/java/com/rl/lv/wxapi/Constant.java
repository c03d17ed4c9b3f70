/*
 * Holds the app id that AppRegister passes to registerApp.
 */
package com.rl.lv.wxapi;

public class Constant {
	
	public static final String APP_ID_PAY="YOUR_WECHAT_APP_ID";
	
}
