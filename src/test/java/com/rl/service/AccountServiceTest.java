package com.rl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rl.ShopTest;

import org.junit.Test;

public class AccountServiceTest extends ShopTest {

	@Test
	public void loginGivesSessionOrTheReasonItFailed() {
		assertFalse(login(PHONE, PASSWORD).startsWith("error:"));
		assertEquals("error:用户名密码错误", login(PHONE, "wrong1"));
		assertEquals("error:用户不存在", login("13700000009", PASSWORD));
		assertEquals("error:该用户已经被锁定，请联系管理员", login("13900000000", PASSWORD));
	}
}
