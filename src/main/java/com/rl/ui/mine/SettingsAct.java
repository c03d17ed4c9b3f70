/*
 * Settings screen whose buttons open the account and help screens, ask the server whether a newer
 * build exists, or log out. When the server reports an update, a tip dialog leads to a progress
 * dialog, and creating that dialog starts a background thread that streams the file into app
 * storage. The thread posts progress and completion to mHandler, which updates the bar and starts
 * the package installer. The thread, handler and dialogs share interceptFlag, progress, mProgress
 * and the static FILE_NAME. getVersionCode must run before the file is opened, because it is what
 * sets FILE_NAME.
 */
package com.rl.ui.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SettingsAct extends AbsTitleNetFragmentAct implements View.OnClickListener{
	/**
	 * Set by the cancel button or by a screen touch while downloading; the loop checks it after
	 * each chunk and stops without posting DOWN_OVER.
	 */
	private boolean interceptFlag = false;
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();
	/*弹出对话框的标题*/
	private static final int DIALOG_TIP=0;  //提示框
	private static final int DIALOG_PROGRESS=1;

	/*下载状态*/
	private static final int DOWN_UPDATE=1;
	private static final int DOWN_OVER=2;
    private String version; //版本
	private Thread downLoadThread; //下载线程
	/**
	 * Static, so every instance of this class shares it; only getVersionCode writes it, and both
	 * the download and installApk read it.
	 */
	private static String FILE_NAME = ""; //保存文件的名称

	/**
	 * Whole percent written by the download thread and read by the handler on each DOWN_UPDATE.
	 */
	private int progress;//进度
	/**
	 * Assigned only when the DIALOG_PROGRESS dialog is built, which happens before the download
	 * thread starts.
	 */
	private ProgressBar mProgress;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler= new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
				default:
					break;
			}
		}
	};
    private Runnable mdownApkRunnable = new Runnable(){
		@Override
		public void run() {
			//这里面才是正真的下载操作
			try{
			// The path is the next version code, and this call also sets FILE_NAME for the
			// openFileOutput below: installed versionCode 7 requests ".../8" and writes "8.apk".
			URL url = new URL("http://www.app-host.example/"+getVersionCode());
			
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// Asking for uncompressed transfer keeps getContentLength equal to the bytes actually
			// read, since a compressed response reports another length or -1.
			conn.setRequestProperty("Accept-Encoding", "identity"); 
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			
			FileOutputStream fos = openFileOutput(FILE_NAME, MODE_WORLD_READABLE);
			int count = 0;
			byte buf[] = new byte[1024];
			
			// Reads up to 1024 bytes per pass and posts a progress update after every read.
			do{   				 
				int numread = is.read(buf);
				
			count += numread;
			// Float division and then truncation by the cast: with length 4096, after the first
			// full chunk count is 1024 and progress is 25.
			progress =(int)(((float)count / length) * 100);
			//更新进度
			mHandler.sendEmptyMessage(DOWN_UPDATE);
			// End of stream posts DOWN_OVER, and the handler then closes this screen and launches
			// the installer.
			if(numread <= 0){	
				//下载完成通知安装
				mHandler.sendEmptyMessage(DOWN_OVER);
				break;
			}
			
			fos.write(buf,0,numread);
			}while(!interceptFlag);//点击取消就停止下载.
			
			fos.close();
			is.close();
			
		} catch(MalformedURLException e){
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		}
	};
	
	@Override
	public void onClick(View v) {
		// Dispatches on the ids registered in initView; clicks on other views do nothing.
		if (v.getId()==R.id.account) {
			Intent intent=new Intent();
			intent.setClass(this, AccountSettingAct.class);
			startActivity(intent);
		}else if (v.getId()==R.id.help) {
			Intent intent=new Intent();
			intent.setClass(this, HelpAct.class);
			startActivity(intent);
		}else if (v.getId()==R.id.update) {
				version = getVersionCode();//版本
				Account account = FACTORY.getAccount(this);
				// The anonymous HashMap subclass fills the request inline: a command code, the
				// device type and the next version code. The getVersionCode call here also sets
				// FILE_NAME.
				account.Update(getResources(), new HashMap<String, Object>(){
					{
						put("cd", "SC_APP_CHECK_UPDATE");
						put("device", "app_android");
						put("appVersion", getVersionCode());
					}
				}, new Account.UpdateHandler() {
					
					@Override
					public void onSuccees(HashMap<String, String> map) {
						String success = map.get("success").toString();
						// Only "1" and "0" are handled; any other value leaves the screen
						// unchanged.
						if (success.equals("1")) {
							ToastManager.getInstance(SettingsAct.this).showText("有更新的apk");
							showDialog(DIALOG_TIP);
						}else if (success.equals("0")) {
							ToastManager.getInstance(SettingsAct.this).showText("当前已经是最新版本");
						}
					}
					
					@Override
					public void onError(ErrorMessage errorMessage) {
						ToastManager.getInstance(SettingsAct.this).showText(errorMessage.getMessage());
					}
				});
		}else if (v.getId()==R.id.quit) {
			// Logout clears stored app data and saved cookies first. finish only schedules
			// closing, so the local "ACTION_TO_HOME" broadcast below still goes out to receivers
			// in this process.
			AppShare.clear(this);
			PersistentCookieStore myCookieStore = new PersistentCookieStore(this);  
			myCookieStore.clear(); 
			finish();
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this); 
			Intent homeIntent = new Intent("ACTION_TO_HOME");  			
			lbm.sendBroadcast(homeIntent);
		}

	}

	@Override
	protected int getContentView() {
		return R.layout.activity_settings;
	}

	@Override
	protected void initView() {
		findViewById(R.id.account).setOnClickListener(this);
		findViewById(R.id.help).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.quit).setOnClickListener(this);
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initTitle() {
		setTitleText("设置");
	}

	@Override
	protected void onNetworkChange(boolean isNetOpen) {
		
	}

	/**
	 * 获取版本号
	 */
	public String getVersionCode(){
		// Returns the installed versionCode plus one as a string, e.g. 12 gives "13", and as a
		// side effect sets FILE_NAME to "13.apk".
		String appVersion = "";
		 PackageManager manager = this.getPackageManager();
         PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			 appVersion = info.versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        int appver=Integer.parseInt(appVersion)+1;
        FILE_NAME=appver+".apk";
		return appver+"";
	}
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// The thread check means touches cancel only a running download; other touches just pass
    	// through to the default handling.
    	if(event.getAction()== MotionEvent.ACTION_DOWN && downLoadThread != null && downLoadThread.isAlive()){ //如果点击屏幕其他区域取消下载
			interceptFlag = true;
			finish();
		}
		return super.onTouchEvent(event);
	}
    //创建提示的dialog
    @Override
    protected Dialog onCreateDialog(int id,Bundle args){
    	Dialog dialog = null;
    	AlertDialog.Builder builder;
    	switch(id){
    	case DIALOG_TIP: //创建提示下载
    		builder = new AlertDialog.Builder(this);
			builder.setTitle("title");
			builder.setMessage("message");
			builder.setCancelable(false); //设置用户不能取消
			// The dialog is not cancelable and has only this button, so the user can only go on to
			// the download.
			builder.setPositiveButton("check version data", new DialogInterface.OnClickListener(){
  
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//显示下载进度dialog
					showDialog(DIALOG_PROGRESS);	
				}
				
			});
			 dialog=builder.create();
			 break;
		// Building this dialog also starts the download, so only the first
		// showDialog(DIALOG_PROGRESS) starts a thread; later shows reuse the cached dialog.
		case DIALOG_PROGRESS:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("title");
			builder.setMessage("message");
			builder.setCancelable(false); //设置用户不能取消
			
			LayoutInflater mInflater = LayoutInflater.from(this);
		    View view = mInflater.inflate(R.layout.update_version_progress, null);
			// mProgress is set before downloadApk runs, so the handler has a bar to update from
			// the first message.
			mProgress = (ProgressBar) view.findViewById(R.id.progress);
			
				builder.setView(view);
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling lets the loop finish its current chunk and then stop, and it
					// closes this screen.
					interceptFlag = true; //设置中断状态	
					finish();
				}
				
			});
				
				//下载apk
				downloadApk();
				
				dialog = builder.create();
				break;
			
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
    	return dialog;
    }

	/**
     * 下载APK
     */
    private void downloadApk() {
	
		// Each call creates a new thread, and the reference is kept so onTouchEvent can check
		// isAlive.
		downLoadThread=new Thread(mdownApkRunnable);
		downLoadThread.start();
		

	}

	private void installApk() {
		// The path must match the one openFileOutput wrote: getFilesDir plus FILE_NAME, passed as
		// a file URI with the APK MIME type so the system installer handles it.
		finish();
		String apkfile = getFilesDir()+"/" + FILE_NAME;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile), "application/vnd.android.package-archive");
		    this.startActivity(i);



	}
}
