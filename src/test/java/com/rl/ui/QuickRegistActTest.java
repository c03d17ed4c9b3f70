/*
 * Reaches registration the way a user would: from the mine tab through the log-in screen, building
 * each next screen from the intent its parent started. It checks that the code and register
 * buttons reject an empty phone, a registered phone, a letters-only password, mismatched passwords
 * and a wrong code. It then registers with the sent code. The new account ends up logged in, shown
 * on the mine tab, and able to log in again after the stored state is cleared.
 */
package com.rl.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.rl.db.AppShare;
import com.rl.lv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QuickRegistActTest extends AccountUi {

	@Test
	public void b2RegisterFromLoginWithSmsCodeThenLogIn() {
		String phone = "13712340002";
		ActivityController<MainAct> mc = Robolectric.buildActivity(MainAct.class).setup();
		mc.get().findViewById(R.id.tab_3).performClick();
		// Building the next screen from the started intent keeps the log-in screen alive
		// underneath, which the back tap further down relies on.
		LoginAct login = Robolectric.buildActivity(LoginAct.class, shadowOf(mc.get()).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.quick_regist).performClick();
		QuickRegistAct a = Robolectric.buildActivity(QuickRegistAct.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("请输入您的手机号码", tap(a, R.id.btn_getcode));
		type(a, R.id.phone, PHONE);
		assertEquals("该手机号已注册", tap(a, R.id.btn_getcode));
		type(a, R.id.phone, phone);
		type(a, R.id.code, "1");
		type(a, R.id.pass, "abcdefgh");
		assertEquals("密码格式有误，请您重新输入", tap(a, R.id.btn_register));
		type(a, R.id.pass, "abcd1234");
		type(a, R.id.pass1, "abcd1235");
		assertEquals("两次输入的密码不一致，请您确认后重新输入", tap(a, R.id.btn_register));
		type(a, R.id.pass1, "abcd1234");
		assertEquals("验证码错误", tap(a, R.id.btn_register));
		assertFalse(a.isFinishing() || AppShare.getLogin(a));

		assertEquals("验证码发送成功", tap(a, R.id.btn_getcode));
		type(a, R.id.code, sms(phone, "register"));
		assertEquals("注册成功", tap(a, R.id.btn_register));
		assertTrue(a.isFinishing() && AppShare.getLogin(a));
		// 回到仍打开的登录页，已是登录状态；返回后“我的”页显示新账号
		assertFalse(login.isFinishing());
		login.findViewById(R.id.title_back).performClick();
		mc.pause().resume();
		TextView uid = mc.get().getLocalActivityManager().getActivity("3").findViewById(R.id.uid);
		assertEquals(phone, uid.getText().toString());
		AppShare.clear(a);
		assertEquals("登录成功", logIn(phone, "abcd1234"));
	}
}
