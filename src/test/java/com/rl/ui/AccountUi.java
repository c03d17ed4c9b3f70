/*
 * Drives the account screens through their views. type fills a field, and tap clicks and waits for
 * the next toast. register and logIn walk the quick-register and login screens, using the SMS code
 * that sms reads from a system property.
 */
package com.rl.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.rl.lv.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 账户页面的操作：填写、点击并等待提示、经快速注册页注册 */
public abstract class AccountUi extends UiTest {

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** 点击后等到出现新的提示，返回其文字 */
	protected static String tap(Activity a, int id) {
		// Counting toasts first lets the wait notice a new toast even if its text repeats the
		// previous one.
		int n = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String sms(String phone, String event) {
		return System.getProperty("shopserver.sms." + phone + "." + event);
	}

	/** 在快速注册页用服务器发出的验证码注册，注册后即为登录状态 */
	protected static QuickRegistAct register(String phone, String pass) {
		QuickRegistAct a = Robolectric.buildActivity(QuickRegistAct.class).setup().get();
		type(a, R.id.phone, phone);
		// The code must be sent before it can be read from the property.
		assertEquals("验证码发送成功", tap(a, R.id.btn_getcode));
		type(a, R.id.code, sms(phone, "register"));
		type(a, R.id.pass, pass);
		type(a, R.id.pass1, pass);
		assertEquals("注册成功", tap(a, R.id.btn_register));
		return a;
	}

	/** 在登录页登录，返回提示 */
	protected static String logIn(String phone, String pass) {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		type(a, R.id.phone, phone);
		type(a, R.id.pass, pass);
		// Returns the toast text, whether it reports success or failure.
		return tap(a, R.id.login);
	}
}
