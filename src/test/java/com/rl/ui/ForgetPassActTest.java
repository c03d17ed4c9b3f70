/*
 * Drives the password-reset screen from start to finish against the shop service. It registers a
 * phone number and clears the stored login state, then walks the screen through a malformed
 * number, an unknown number, a successful code request, a wrong code and mismatched passwords
 * before a correct reset. The two log-ins at the end prove that the old password is now refused
 * and the new one accepted.
 */
package com.rl.ui;

import static org.junit.Assert.*;

import com.rl.db.AppShare;
import com.rl.lv.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ForgetPassActTest extends AccountUi {

	@Test
	public void b3ResetPasswordWithSmsCodeThenLogIn() {
		String phone = "13712340003";
		register(phone, "abcd1234");
		AppShare.clear(context());
		ForgetPassAct a = Robolectric.buildActivity(ForgetPassAct.class).setup().get();
		type(a, R.id.phone, "1371234");
		assertEquals("手机号格式有误，请您核对后重新输入", tap(a, R.id.btn_getcode));
		type(a, R.id.phone, "13712349999");
		assertEquals("手机号验证失败", tap(a, R.id.btn_getcode));
		type(a, R.id.phone, phone);
		assertEquals("验证码发送成功", tap(a, R.id.btn_getcode));
		assertFalse(a.findViewById(R.id.btn_getcode).isEnabled());
		type(a, R.id.code, "000000");
		type(a, R.id.pass, "abcd5678");
		type(a, R.id.pass1, "abcd5678");
		assertEquals("验证码错误", tap(a, R.id.btn_register));
		type(a, R.id.code, sms(phone, "forgetPwd"));
		type(a, R.id.pass1, "");
		assertEquals("两次输入的密码不一致，请您确认后重新输入", tap(a, R.id.btn_register));
		type(a, R.id.pass1, "abcd5678");
		assertEquals("修改成功", tap(a, R.id.btn_register));
		assertTrue(a.isFinishing());
		assertEquals("用户名密码错误", logIn(phone, "abcd1234"));
		assertEquals("登录成功", logIn(phone, "abcd5678"));
	}
}
