/*
 * Signs the user in either with phone and password or through QQ or WeChat via ShareSDK, then
 * records the session. Password login calls Account.login straight from onClick. Third-party login
 * goes through authorize, which reuses a stored platform user id or asks the platform for the
 * user's profile; the platform callbacks post message codes through UIHandler to handleMessage,
 * where MSG_LOGIN calls Account.thirdLogin with the platform id and name. Both success paths store
 * the login flag, user name and passport id in AppShare, preferences and the persistent cookie
 * store, then finish. ShareSDK is started in init and stopped in onDestroy.
 */
package com.rl.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.mob.tools.utils.UIHandler;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.tools.PreferenceUtils;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 登录页面
 * 
 */
public class LoginAct extends AbsTitleNetFragmentAct implements View.OnClickListener,PlatformActionListener, Handler.Callback{

	/**
	 * Message codes read by handleMessage; only MSG_LOGIN sends a request, the others just show a
	 * toast.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	public TextView forgetPwd;
	public EditText phone,pass;

	@Override
	protected int getContentView() {
		return R.layout.activity_login;
	}

	@Override
	protected void initView() {
		findViewById(R.id.quick_regist).setOnClickListener(this);
		findViewById(R.id.forget_pass).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.log_qq).setOnClickListener(this);
		findViewById(R.id.log_weixin).setOnClickListener(this);
		phone = (EditText) findViewById(R.id.phone);
		pass = (EditText) findViewById(R.id.pass);
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		 ShareSDK.initSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void initTitle() {
		setTitleText("登录");
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.quick_regist){
			Intent i = new Intent();
			i.setClass(this, QuickRegistAct.class);
			startActivity(i);
		}else if(v.getId()==R.id.forget_pass){
			Intent i = new Intent();
			i.setClass(this, ForgetPassAct.class);
			startActivity(i);
		}else if(v.getId()==R.id.login){
			// Both inputs are trimmed, so a password with leading or trailing spaces is sent
			// without them.
			final String thePhone = phone.getText().toString().trim();
			final String thePass = pass.getText().toString().trim();
			if(thePhone.length()==0){
				ToastManager.getInstance(this).showText("手机号输入不能为空");
			}else if(thePass.length()==0){
				ToastManager.getInstance(this).showText("密码输入不能为空");
			}else if(isNetworkAvailable(getActivity())==false){
				ToastManager.getInstance(this).showText("请检查网络");
			}else{
				showProgress("登录中");
				Account account = FACTORY.getAccount(LoginAct.this);
				account.login(thePhone, thePass, new Account.LoginHandler() {

					@Override
					public void success(Serializable passportId) {
						closeProgress();
						 // 设置登录状态
						 AppShare.setLogin(LoginAct.this, true);
						 AppShare.setUserName(LoginAct.this.getActivity(), thePhone);
						 AppShare.setUserID(LoginAct.this.getActivity(), passportId.toString());
						 PreferenceUtils.putStringPreference("cosmosPassportId4session", passportId.toString(), LoginAct.this);
						 ToastManager.getInstance(LoginAct.this).showText("登录成功");
						 PersistentCookieStore p = new PersistentCookieStore(LoginAct.this);
						 p.addCookie(new CustomCookie("cosmosPassportId4session", passportId.toString()));
						 p.addCookie(new CustomCookie("displayName", thePhone));
						 p.addCookie(new CustomCookie("lastlogintime", "%5Bobject%20Object%5D"));
						finish();
					}
				}, new SmartShareErrorHandler(){
					@Override
					public void onError(String message) {
						closeProgress();
						ToastManager.getInstance(LoginAct.this).showText(message);
					}
				});
			}
		}else if(v.getId() == R.id.log_qq){
			Platform plat = new QQ(this);
    		authorize(plat);
		}else if(v.getId() == R.id.log_weixin){
			Platform plat = new Wechat(this);
    		authorize(plat);
		}
	}
	// 执行授权,获取用户信息
	private void authorize(Platform plat) {
		// Shortcut: a platform already authorized with a stored user id logs in without a new
		// authorization round trip.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat, userId, null);
				return;
			}
		}
		// Otherwise the outcome arrives later through onComplete, onError or onCancel on this
		// activity.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false); //设置false表示使用SSO授权方式
		// Asking for the current user's own profile makes the callbacks report ACTION_USER_INFOR,
		// the only action they act on.
		plat.showUser(null);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		 // Callbacks for any other action do nothing here.
		 if (action == Platform.ACTION_USER_INFOR) {
			 UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		 }
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		  if (action == Platform.ACTION_USER_INFOR) {
	            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
	            // This login call happens only after ACTION_USER_INFOR; other actions just reach
	            // the logging below.
	            login(platform, platform.getDb().getUserId(), res);
	        }
		  System.out.println(res);
		  System.out.println("------User Name ---------" +platform.getDb().getUserName());
		  System.out.println("------User ID ---------" +platform.getDb().getUserId());
		 
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
			
        }
		 t.printStackTrace();
	}
	private void login(Platform plat, String userId, HashMap<String, Object> userInfo) {
        // The MSG_LOGIN handler reads the user id and name back from the platform's db, not from
        // the arguments here.
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
   
    }

	@Override
	public boolean handleMessage(Message msg) {
		 switch(msg.what) {
		 case MSG_USERID_FOUND: {
			 Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
		 }
		 break;
		 case MSG_LOGIN: {
			 // The platform user id becomes thirdpartyIdentity and the platform user name becomes
			 // nickName; the same name is later stored as the display name.
			 final Platform plat = (Platform) msg.obj;
			 HashMap<String, Object> res=new HashMap<String, Object>();
			 res.put("thirdpartyIdentity", plat.getDb().getUserId());
			 res.put("nickName", plat.getDb().getUserName());
			 
			 showProgress("登录中");
				Account account = FACTORY.getAccount(LoginAct.this);
				account.thirdLogin(res, new Account.LoginHandler() {
					
					@Override
					public void success(Serializable passportId) {
						closeProgress();
						AppShare.setLogin(LoginAct.this, true);
						AppShare.setUserName(LoginAct.this.getActivity(), plat.getDb().getUserName());
						 AppShare.setUserID(LoginAct.this.getActivity(), passportId.toString());
						 PreferenceUtils.putStringPreference("cosmosPassportId4session", passportId.toString(), LoginAct.this);
						 ToastManager.getInstance(LoginAct.this).showText("登录成功");
						 PersistentCookieStore p = new PersistentCookieStore(LoginAct.this);
						 p.addCookie(new CustomCookie("cosmosPassportId4session", passportId.toString()));
						 p.addCookie(new CustomCookie("displayName", plat.getDb().getUserName()));
						 p.addCookie(new CustomCookie("lastlogintime", "%5Bobject%20Object%5D"));
						finish();
					}
				}, new SmartShareErrorHandler(){
					@Override
					public void onError(String message) {
						closeProgress();
						ToastManager.getInstance(LoginAct.this).showText(message);
					}
				});
		 }
		 break; 
		 case MSG_AUTH_CANCEL: {
			 Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			 System.out.println("-------MSG_AUTH_CANCEL--------");
		 }
		 break;
		 case MSG_AUTH_ERROR: {
			 Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			 System.out.println("-------MSG_AUTH_ERROR--------");
		 }
		 break;
		 case MSG_AUTH_COMPLETE: {
			 Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			 System.out.println("--------MSG_AUTH_COMPLETE-------");
		 }
		 break;
		 }
		 return false;
	    }
	
	
	/**
	 * Returns true as soon as any network reports CONNECTED; returns false when there is no
	 * ConnectivityManager, no network list, or no connected entry.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
