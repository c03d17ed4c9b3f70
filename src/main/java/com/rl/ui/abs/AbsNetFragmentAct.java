/*
 * Base activity that sets the content, then calls initView and init in that order. While resumed,
 * it reports connectivity changes to onNetworkChange, and it offers a reusable progress overlay.
 * The receiver is registered in onResume and unregistered in onPause, so subclasses that override
 * these must call super to keep the pair balanced.
 */
package com.rl.ui.abs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.lv.R;

/**
 * 页面基类：布局、初始化、加载进度层、网络变化通知
 */
public abstract class AbsNetFragmentAct extends Activity {
	/**
	 * One factory shared by every subclass for server calls.
	 */
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();
	private View progress;

	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// Reports true only when an active network exists and is connected; no active network
			// counts as offline.
			onNetworkChange(info != null && info.isConnected());
		}
	};

	protected abstract int getContentView();

	protected abstract void initView();

	protected abstract void init(Bundle savedInstanceState);

	/** 网络连接变化时调用 */
	protected void onNetworkChange(boolean isNetOpen) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		initView();
		init(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(netReceiver);
		super.onPause();
	}

	public Activity getActivity() {
		return this;
	}

	public void showProgress() {
		showProgress(getString(R.string.fm_net_call_msg_default));
	}

	/** 在内容之上显示加载层 */
	public void showProgress(String msg) {
		// Inflated and added over the content only on first use. Later calls reuse it and just
		// update the text, so repeated shows never stack overlays.
		if (progress == null) {
			progress = getLayoutInflater().inflate(R.layout.progress_overlay, null);
			addContentView(progress, new ViewGroup.LayoutParams(-1, -1));
		}
		((TextView) progress.findViewById(R.id.text)).setText(msg);
		progress.setVisibility(View.VISIBLE);
	}

	public void closeProgress() {
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
