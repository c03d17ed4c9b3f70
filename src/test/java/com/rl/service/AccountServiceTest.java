package com.rl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rl.model.You;

import org.junit.Test;

import java.util.List;

public class AccountServiceTest extends ServiceTest {

	@Test
	public void loginGivesSessionOrTheReasonItFailed() {
		assertFalse(login(PHONE, PASSWORD).startsWith("error:"));
		assertEquals("error:用户名密码错误", login(PHONE, "wrong1"));
		assertEquals("error:用户不存在", login("13700000009", PASSWORD));
		assertEquals("error:该用户已经被锁定，请联系管理员", login("13900000000", PASSWORD));
	}

	@Test
	public void couponsListByState() {
		String id = login(PHONE, PASSWORD);
		List<String> unused = codes(id, "1");
		assertTrue(codes(id, "2").contains("CPN05U"));
		assertFalse(unused.contains("CPN05U") || unused.contains("CPN15X") || unused.contains("CPN30L"));
		List<You> expired = coupons(id, "3");
		assertEquals(1, expired.size());
		You y = expired.get(0);
		assertEquals("CPN15X 周年券 15 元 2024-06-30", y.code + " " + y.label + " " + y.enddate);
	}

	/** The coupons YouOneAct/YouTwoAct/YouThreeAct (and ChooseYouAct) list for c1State 1/2/3. */
	static List<You> coupons(String id, String state) {
		return call(h -> FACTORY.getAccount(context()).MyYouHuiQuan(map("cosmosPassportId", id, "c1State", state), h));
	}

	static List<String> codes(String id, String state) {
		return coupons(id, state).stream().map(y -> y.code).toList();
	}
}
