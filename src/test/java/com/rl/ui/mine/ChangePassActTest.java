/*
 * Drives the change-password screen through each of its validation messages in turn, then confirms
 * through two logins that only the new password works. The account is registered first so the
 * old-password check has a stored password to compare against.
 */
package com.rl.ui.mine;

import static org.junit.Assert.*;

import com.rl.lv.R;
import com.rl.ui.AccountUi;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChangePassActTest extends AccountUi {

	@Test
	public void b6ChangePasswordAfterOldOneVerified() {
		String phone = "13712340006";
		register(phone, "abcd1234");
		ChangePassAct a = Robolectric.buildActivity(ChangePassAct.class).setup().get();
		assertEquals("请输入原登录密码", tap(a, R.id.btn_register));
		type(a, R.id.oldPass, "abcd1234");
		assertEquals("请设置您的登录密码", tap(a, R.id.btn_register));
		type(a, R.id.pass, "12345678");
		// A digits-only password is refused on format, while the letters-and-digits one typed next
		// passes that check.
		assertEquals("密码格式有误，请您重新输入", tap(a, R.id.btn_register));
		type(a, R.id.pass, "abcd5678");
		type(a, R.id.pass1, "abcd8765");
		assertEquals("两次输入的密码不一致，请您确认后重新输入", tap(a, R.id.btn_register));
		type(a, R.id.pass1, "abcd5678");
		// The old password is made wrong only after both new fields agree, so the old-password
		// check is the one left to fail.
		type(a, R.id.oldPass, "abcd0000");
		assertEquals("原密码输入有误", tap(a, R.id.btn_register));
		type(a, R.id.oldPass, "abcd1234");
		assertEquals("密码修改成功", tap(a, R.id.btn_register));
		assertTrue(a.isFinishing());
		assertEquals("用户名密码错误", logIn(phone, "abcd1234"));
		assertEquals("登录成功", logIn(phone, "abcd5678"));
	}
}
