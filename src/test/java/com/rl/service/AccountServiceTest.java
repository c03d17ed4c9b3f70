/*
 * Tests account calls against the server: login results, coupon lists by state, SMS verification
 * and how refused requests are reported. Each call goes through helpers that pump the main looper
 * until the single answer arrives. They report an error as "error:" plus its message.
 */
package com.rl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.rl.model.You;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

public class AccountServiceTest extends ServiceTest {

	@Test
	public void loginGivesSessionOrTheReasonItFailed() {
		// A successful login returns the session id, never an error string.
		assertFalse(login(PHONE, PASSWORD).startsWith("error:"));
		assertEquals("error:用户名密码错误", login(PHONE, "wrong1"));
		assertEquals("error:用户不存在", login("13700000009", PASSWORD));
		// Each failure reason is the server's message for that phone number.
		assertEquals("error:该用户已经被锁定，请联系管理员", login("13900000000", PASSWORD));
	}

	@Test
	public void couponsListByState() {
		String id = login(PHONE, PASSWORD);
		// Coupons are requested per c1State; the used and expired codes must not appear among
		// state 1.
		List<String> unused = codes(id, "1");
		assertTrue(codes(id, "2").contains("CPN05U"));
		assertFalse(unused.contains("CPN05U") || unused.contains("CPN15X") || unused.contains("CPN30L"));
		List<You> expired = coupons(id, "3");
		assertEquals(1, expired.size());
		You y = expired.get(0);
		// Checks the one expired coupon's code, label and end date, joined by spaces.
		assertEquals("CPN15X 周年券 15 元 2024-06-30", y.code + " " + y.label + " " + y.enddate);
	}

	/** The register code is made, sent and checked by the server: a wrong one is refused, the sent one passes. */
	@Test
	public void verificationCodeIsCheckedByTheServer() {
		String phone = "13712340077";
		Account a = FACTORY.getAccount(context());
		// The sent code is later read back from the system property named after the phone and the
		// event.
		assertEquals("ok", execute((ok, error) -> a.sendVerification(phone, ok, error)));
		// A fixed wrong code must be refused with the server's message.
		assertEquals("error:验证码不正确", execute((ok, error) -> a.checkVerification("000000", ok, error)));
		String code = System.getProperty("shopserver.sms." + phone + ".register");
		assertEquals("ok", execute((ok, error) -> a.checkVerification(code, ok, error)));
	}

	/** A request that the server refuses reaches the caller's onError instead of leaving it waiting. */
	@Test
	public void refusedRequestsReachTheErrorHandler() {
		Account a = FACTORY.getAccount(context());
		// Each request leaves one required parameter empty, and the refusal must arrive through
		// onError with the server's message.
		assertEquals("error:parameter userName must not be empty", call(h -> a.ForgetPwdSendCode(res(),
				map("userName", "", "event", "forgetPwd", "action", "dealSMS"), h)));
		assertEquals("error:parameter securityCode must not be empty", call(h -> a.ForgetPwdModify(res(),
				map("userId", "u1", "newPassword", "pw1234", "securityCode", ""), h)));
		assertEquals("error:parameter userPassword must not be empty", call(h -> a.RegisterSaveUser(res(),
				map("userType", "person", "userName", "13712340078", "locked", "false", "realName", "",
						"mobile", "13712340078", "userPassword", "", "isMobileChecked", "true", "device", "app_android"), h)));
		// The server refuses this coupon choice with its login prompt, and that prompt must reach
		// onError.
		assertEquals("error:请先登录", call(h -> a.ChooseYouHuiQuan(map("code", "CPN10A", "ordItemIds", "ci1"), h)));
	}

	/** Calls a model with a success and an error handler: "ok", or "error:" + the message. */
	static String execute(BiConsumer<SmartShareExecuteHandler, SmartShareErrorHandler> request) {
		AtomicReference<String> answer = new AtomicReference<>();
		// The success value is ignored; only which handler fired counts.
		request.accept(result -> answer.set("ok"), new SmartShareErrorHandler() {
			@Override
			public void onError(String message) {
				answer.set("error:" + message);
			}
		});
		return await(answer);
	}

	/** The coupons YouOneAct/YouTwoAct/YouThreeAct (and ChooseYouAct) list for c1State 1/2/3. */
	static List<You> coupons(String id, String state) {
		// Fetches an Account for each call; the session is identified by the id passed as
		// cosmosPassportId.
		return call(h -> FACTORY.getAccount(context()).MyYouHuiQuan(map("cosmosPassportId", id, "c1State", state), h));
	}

	static List<String> codes(String id, String state) {
		// Keeps just the codes, in the order the server listed them.
		return coupons(id, state).stream().map(y -> y.code).toList();
	}
}
