/*
 * Runs phone registration as two chains of server calls. The get-code button checks that the phone
 * is not registered, then requests an SMS code and starts a 60-second countdown on the button. The
 * register button verifies the code, then saves the user and stores login state, session id and
 * cookies before closing the page. Each chain shows the progress overlay once, and every final
 * callback closes it. All input is checked locally before any request.
 */
package com.rl.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.tools.PreferenceUtils;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;

/**
 * 快速注册页面：校验手机号、发短信验证码、校验验证码、保存用户，成功后即为登录状态
 */
public class QuickRegistAct extends AbsTitleNetFragmentAct implements View.OnClickListener {

	private EditText phone;
	private EditText code;
	private EditText pass;
	private EditText pass1;
	private Button getCode;
	/**
	 * Created on each successful SMS send and cancelled in onDestroy, so its ticks no longer touch
	 * the button after the page is gone.
	 */
	private MyCount mMyCount;

	/**
	 * Keeps the get-code button disabled during the countdown, then re-enables it with its normal
	 * text when done.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setText(R.string.resend_verification_code_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setEnabled(false);
			// Shows whole seconds left, truncated: 59500 ms displays 59.
			getCode.setText(getResources().getString(R.string.resend_verification_code, millisUntilFinished / 1000));
		}
	}

	@Override
	public void onClick(View v) {
		// The phone check runs first for both buttons, so neither request is sent unless the
		// number has 11 characters. Any other view id is treated as the register button.
		String pnum = phone.getText().toString().trim();
		if (pnum.length() == 0) {
			ToastManager.getInstance(this).showText("请输入您的手机号码");
		} else if (pnum.length() != 11) {
			ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
		} else if (v.getId() == R.id.btn_getcode) {
			checkPhone(pnum);
		} else {
			String c = code.getText().toString().trim();
			String p = pass.getText().toString().trim();
			if (c.length() == 0) {
				ToastManager.getInstance(this).showText("请输入收到的短信验证码");
			} else if (p.length() == 0) {
				ToastManager.getInstance(this).showText("请设置您的登录密码");
			} else if (!p.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {// 密码为8-16位字母加数字的组合
				ToastManager.getInstance(this).showText("密码格式有误，请您重新输入");
			} else if (!p.equals(pass1.getText().toString().trim())) {
				ToastManager.getInstance(this).showText("两次输入的密码不一致，请您确认后重新输入");
			} else {
				checkCode(pnum, c, p);
			}
		}
	}

	// 手机号未注册时才发验证码
	private void checkPhone(final String mobile) {
		// On success the overlay stays up through sendVerCode; only the failure branches here
		// close it.
		showProgress();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", mobile);
		map.put("mobile", mobile);
		FACTORY.getAccount(this).RegisterCheckPhone(getResources(), map, new Account.RegisterCheckPhoneHandler() {
			@Override
			public void onSuccees(HashMap<String, String> result) {
				// Success here is the text 1 under key success. The next two calls use other keys
				// and values, so each check must match its own endpoint.
				if ("1".equals(result.get("success"))) {
					sendVerCode(mobile);
				} else {
					closeProgress();
					ToastManager.getInstance(QuickRegistAct.this).showText("该手机号已注册");
				}
			}

			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(QuickRegistAct.this).showText("手机号验证失败");
			}
		});
	}

	private void sendVerCode(String mobile) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("phones", mobile);
		map.put("event", "register");
		map.put("action", "dealSMS");
		FACTORY.getAccount(this).RegisterSendVerifycode(getResources(), map, new Account.RegisterSendVerifycodeHandler() {
			@Override
			public void onSuccees(HashMap<String, String> result) {
				closeProgress();
				// This endpoint reports success as 100 under succeed. Any other value counts as
				// failure, and the button stays enabled.
				if ("100".equals(result.get("succeed"))) {
					mMyCount = new MyCount(60000, 1000);
					mMyCount.start();
					ToastManager.getInstance(QuickRegistAct.this).showText("验证码发送成功");
				} else {
					ToastManager.getInstance(QuickRegistAct.this).showText("验证码发送失败");
				}
			}

			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(QuickRegistAct.this).showText("验证码发送失败");
			}
		});
	}

	/**
	 * Reached only after local validation. On success it chains to saveUser without closing the
	 * overlay, and saveUser's callbacks close it.
	 */
	private void checkCode(final String mobile, String mcode, final String pwd) {
		showProgress();
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The phone number serves as both the user id and the validated object.
		map.put("userId", mobile);
		map.put("mcode", mcode);
		map.put("validateEvent", "register");
		map.put("validateObject", mobile);
		map.put("validateType", "mobile");
		FACTORY.getAccount(this).RegisterCheckVerifycode(getResources(), map, new Account.RegisterCheckVerifycodeHandler() {
			@Override
			public void onSuccees(HashMap<String, String> result) {
				if ("1".equals(result.get("succeed"))) {
					saveUser(mobile, pwd);
				} else {
					closeProgress();
					ToastManager.getInstance(QuickRegistAct.this).showText("验证码错误");
				}
			}

			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(QuickRegistAct.this).showText("验证码错误");
			}
		});
	}

	/**
	 * Sends the account fields with the phone as user name, real name and mobile. It marks the
	 * mobile as checked, since this runs only after checkCode succeeded.
	 */
	private void saveUser(final String mobile, String pwd) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userType", "person");
		map.put("userName", mobile);
		map.put("locked", "false");
		map.put("realName", mobile);
		map.put("mobile", mobile);
		map.put("userPassword", pwd);
		map.put("isMobileChecked", "true");
		map.put("device", "app_android");
		FACTORY.getAccount(this).RegisterSaveUser(getResources(), map, new Account.RegisterSaveUserHandler() {
			@Override
			public void onSuccees(HashMap<String, String> result) {
				closeProgress();
				if ("1".equals(result.get("success"))) {
					// 与登录成功后相同：登录状态、会话 id 与 cookie
					String id = result.get("cosmosPassportId4session");
					AppShare.setLogin(QuickRegistAct.this, true);
					AppShare.setUserName(QuickRegistAct.this, mobile);
					AppShare.setUserID(QuickRegistAct.this, id);
					PreferenceUtils.putStringPreference("cosmosPassportId4session", id, QuickRegistAct.this);
					PersistentCookieStore p = new PersistentCookieStore(QuickRegistAct.this);
					p.addCookie(new CustomCookie("cosmosPassportId4session", id));
					p.addCookie(new CustomCookie("displayName", mobile));
					ToastManager.getInstance(QuickRegistAct.this).showText("注册成功");
					finish();
				} else {
					// If the server's info is the literal text null, a generic failure message is
					// shown; any other info is shown as sent.
					ToastManager.getInstance(QuickRegistAct.this).showText(
							"null".equals(result.get("info")) ? "注册失败" : result.get("info"));
				}
			}

			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(QuickRegistAct.this).showText("注册失败");
			}
		});
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_quick_regist;
	}

	@Override
	protected void initView() {
		getCode = (Button) findViewById(R.id.btn_getcode);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		pass = (EditText) findViewById(R.id.pass);
		pass1 = (EditText) findViewById(R.id.pass1);
		getCode.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	protected int getTitleBarType() {
		// Bits 1 and 2: title plus back button, no right button.
		return 3;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void onDestroy() {
		if (mMyCount != null) {
			mMyCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initTitle() {
		setTitleText("快速注册");
	}
}
