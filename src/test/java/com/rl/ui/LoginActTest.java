/*
 * Checks the log-in screen. Empty or wrong input leaves the app logged out and the screen open,
 * while the right password closes the screen, stores the user and leaves a session cookie. A
 * second test shows that both third-party log-in buttons are refused and that the two links open
 * the registration and password-reset screens.
 */
package com.rl.ui;

import static org.junit.Assert.*;

import com.loopj.android.http.PersistentCookieStore;
import com.rl.db.AppShare;
import com.rl.lv.R;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActTest extends AccountUi {

	@Test
	public void b1LogInKeepsSessionAndState() {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		System.out.println("B1 " + texts(a));
		assertEquals("手机号输入不能为空", tap(a, R.id.login));
		type(a, R.id.phone, PHONE);
		assertEquals("密码输入不能为空", tap(a, R.id.login));
		type(a, R.id.pass, "wrong123");
		assertEquals("用户名密码错误", tap(a, R.id.login));
		assertFalse(a.isFinishing() || AppShare.getLogin(a));
		type(a, R.id.pass, PASSWORD);
		assertEquals("登录成功", tap(a, R.id.login));
		assertTrue(a.isFinishing() && AppShare.getLogin(a));
		assertEquals(PHONE, AppShare.getUserName(a));
		// The session cookie is read back from the client's persisted cookie store. Its value must
		// equal the stored user id and its domain the shop host, so later requests carry the
		// session.
		Cookie c = new PersistentCookieStore(a).getCookies().stream()
				.filter(k -> k.getName().equals("cosmosPassportId4session")).findFirst().get();
		assertEquals(AppShare.getUserID(a), c.getValue());
		assertEquals("www.shop.example", c.getDomain());
	}

	@Test
	public void b1ThirdPartyRefusedAndLinks() {
		LoginAct a = Robolectric.buildActivity(LoginAct.class).setup().get();
		String refused = a.getString(R.string.auth_error);
		assertEquals(refused, tap(a, R.id.log_qq));
		assertEquals(refused, tap(a, R.id.log_weixin));
		assertFalse(AppShare.getLogin(a));
		a.findViewById(R.id.quick_regist).performClick();
		assertEquals(QuickRegistAct.class.getName(), next(a));
		a.findViewById(R.id.forget_pass).performClick();
		assertEquals(ForgetPassAct.class.getName(), next(a));
	}
}
