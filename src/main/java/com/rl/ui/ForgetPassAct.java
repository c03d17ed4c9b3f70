/*
 * Resets a forgotten password through two user actions backed by four Account requests. Tapping
 * the code button validates the phone, then checkPhone asks the server to confirm the number; on
 * success it stores userId and securityCode and chains into sendVerCode, which starts the
 * 60-second resend countdown. Tapping the submit button validates every field, then checkCode
 * verifies the SMS code and chains into modify, which sends the new password with the stored
 * userId and securityCode and closes the screen on success. One progress dialog spans each chain
 * and is closed by whichever callback ends it.
 */
package com.rl.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormenix.core.share.models.Account;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;

/**
 * 忘记密码页面
 * 
 */
public class ForgetPassAct extends AbsTitleNetFragmentAct implements View.OnClickListener {

	private EditText phone ;
	private EditText code ;
	private EditText pass ;
	private EditText pass1 ;
	private Button getCode ;
	/**
	 * Created anew on each successful send and cancelled in onDestroy; stays null until a code has
	 * been sent.
	 */
	private MyCount mMyCount;
	private String mobile;
	/**
	 * Set together with userId only by checkPhone's success callback and read by modify, so a
	 * password change relies on a code request having succeeded earlier on this same screen.
	 */
	protected String securityCode;
	protected String userId;
	
	/**
	 * Drives the label and enabled state of the code button. With the 60000 and 1000 used in
	 * sendVerCode, onTick shows whole seconds left, for example 59500 ms becomes 59, and onFinish
	 * re-enables the button with its normal label.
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
			String tr = getResources().getString(
					R.string.resend_verification_code,
					millisUntilFinished / 1000);
			getCode.setText(tr);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_register){
			String pnum = phone.getText().toString().trim() ;
			String c =  code.getText().toString().trim() ;
			String p =  pass.getText().toString().trim() ;
			String p1 =  pass1.getText().toString().trim() ;
			// Checks run in order and only the first failing one is shown; the phone must be
			// exactly 11 characters after trimming, and nothing checks that they are digits.
			if(pnum.length()==0){
					ToastManager.getInstance(this).showText("请输入您的手机号码");
			}else if(pnum.length()!=11){
					ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
			}else if (c.length() == 0) {
				ToastManager.getInstance(this).showText("请输入收到的短信验证码");
			}else if(p.length()==0){
					ToastManager.getInstance(this).showText("请设置您的登录密码");
			}else if(!p.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")){// 密码为8-16位字母加数字的组合
				ToastManager.getInstance(this).showText("密码格式有误，请您重新输入");
			}else if(!p.equals(p1)){
				ToastManager.getInstance(this).showText("两次输入的密码不一致，请您确认后重新输入");
			}else{
				checkCode(pnum,c,p);
			}
		}else if(v.getId()==R.id.btn_getcode){
			String phonenum = phone.getText().toString().trim() ;
			if(phonenum.length()==0){
				ToastManager.getInstance(this).showText("请输入您的手机号码");
			}else if(phonenum.length()!=11){
				ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
			}else{
				// checkPhone reads the phone field again itself rather than taking phonenum.
				checkPhone();
			}
		}
		
	}

	public void checkPhone(){
    	
		// Opened here and left open through sendVerCode; only the failure branches below close it.
		showProgress();
		
    	Account account = FACTORY.getAccount(this);
    	
    	HashMap<String, String> map = new HashMap<String, String>();
    	
    	mobile = phone.getText().toString().trim();
    	
    	map.put("uname", mobile);
    	
    	account.ForgetPwdCheckMobile(getResources(), map, new Account.ForgetPwdHandler() {
			
			@Override
			public void onSuccees(HashMap<String, String> result) {
				
				// Only the literal "1" counts as success; any other value ends the chain with the
				// failure toast.
				if (result.get("success").toString().equals("1")) {
					
					
					userId = result.get("userId");
					securityCode = result.get("securityCode");
					
					// The progress dialog is still showing; sendVerCode's callbacks close it.
					sendVerCode(mobile);
					
				}else{
					
					closeProgress();
					
					ToastManager.getInstance(ForgetPassAct.this).showText( "手机号验证失败");
				}
			}
			
			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(ForgetPassAct.this).showText( "手机号验证失败");
			}
		});
    }
    
    public void sendVerCode(String mobile) {

		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("userName", mobile);
		map.put("event", "forgetPwd");// 忘记密码
		map.put("action", "dealSMS");
		
		Account account = FACTORY.getAccount(ForgetPassAct.this);

		account.ForgetPwdSendCode(getResources(), map, new Account.ForgetPwdSendCodeHandler() {
			@Override
			public void onSuccees(HashMap<String, String> result) {

				// Only the result "100" starts the countdown; on failure the button stays enabled
				// so the user can retry at once.
				if (result.get("res").toString().equals("100")) {
					
					mMyCount = new MyCount(60000, 1000);  
					mMyCount.start();
					
					ToastManager.getInstance(ForgetPassAct.this).showText( "验证码发送成功");
					closeProgress();
				} else {
					ToastManager.getInstance(ForgetPassAct.this).showText( "验证码发送失败");
					closeProgress();
				}
			}

			@Override
			public void onError(ErrorMessage err) {
				ToastManager.getInstance(ForgetPassAct.this).showText( "验证码发送失败");
				closeProgress();
			}
		});
	}
    
    public void checkCode(final String phone,final String code,final String pass){
    	
		showProgress();
		
    	// Here the phone number fills both userId and validateObject; the userId saved by
    	// checkPhone is not sent until modify.
    	HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("userId", phone);
    	map.put("mcode", code);
    	map.put("validateEven", "forgetPwd");
    	map.put("validateObject", phone);
    	map.put("validateType", "mobile");
    	
    	Account account = FACTORY.getAccount(this);
    	
    	account.ForgetPwdCheckCode(getResources(), map, new Account.ForgetPwdCheckCodeHandler() {
			
			@Override
			public void onSuccees(HashMap<String, String> result) {
				if (result.get("succeed").toString().equals("1")) {
					
					// The progress dialog stays open into modify, whose callbacks close it.
					modify(phone,code,pass);
					
				}else{
					closeProgress();
					ToastManager.getInstance(ForgetPassAct.this).showText( "验证码错误");
				}
			}
			
			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(ForgetPassAct.this).showText( "验证码错误");
			}
		});
    	
    }
    
    public void modify(final String phones,final String verifycode,String pwd){
    	
		HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("userId", userId);
    	map.put("newPassword", pwd);
    	map.put("securityCode", securityCode);
    	
    	
    	Account account = FACTORY.getAccount(this);
    	
		account.ForgetPwdModify(getResources(), map, new Account.ForgetPwdModifyHandler() {
			@Override
			public void onSuccees(HashMap<String, String> result) {
				if (result.get("success").toString().equals("1")) {
					ToastManager.getInstance(ForgetPassAct.this).showText( "修改成功");
					closeProgress();
					// Closing the screen returns to whatever started it, such as LoginAct.
					finish();
				} else {
					closeProgress();
					ToastManager.getInstance(ForgetPassAct.this).showText( "修改失败");
				}
			}

			@Override
			public void onError(ErrorMessage err) {
				closeProgress();
				ToastManager.getInstance(ForgetPassAct.this).showText( "修改失败");
			}
		});
    }
    
    
	@Override
	protected int getContentView() {
		return R.layout.activity_forget_pass;
	}

	@Override
	protected void initView() {
		getCode = (Button) findViewById(R.id.btn_getcode);
		phone = (EditText) findViewById(R.id.phone);
		code =  (EditText) findViewById(R.id.code);
		pass =  (EditText) findViewById(R.id.pass);
		pass1 =  (EditText) findViewById(R.id.pass1);
		getCode.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}
	

	@Override
	protected void onDestroy() {
		// Cancelling stops pending onTick calls from writing to this screen's button after it is
		// destroyed.
		if (mMyCount != null) {
			mMyCount.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void initTitle() {
		setTitleText("忘记密码");
	}

}
