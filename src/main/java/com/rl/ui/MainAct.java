/*
 * Hosts three tabs (home, shopping, mine) in one content area through changeTabView. tabClick is
 * the single path for switching: it ignores the current tab, sends a logged-out user who taps tab
 * 2 or 3 to LoginAct and remembers that tab in toLogin, and otherwise hides the old indicator and
 * shows the new tab. onResume replays the remembered click once the login flag is set, and a local
 * "ACTION_TO_HOME" broadcast returns to the home tab through the same listener.
 */
package com.rl.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.ui.abs.AbsBaseActGroup;
import com.rl.ui.home.HomeAct;
import com.rl.ui.mine.MineAct;
import com.rl.ui.shopping.ShoppingAct;

/**
 * 程序主页面
 * 
 */
public class MainAct extends AbsBaseActGroup {

	private ViewGroup tabContent;
	View tab_1, tab_2, tab_3;
	TextView bg_1, bg_2, bg_3;
	private View mCheckView;
	/**
	 * The tab tapped while logged out; cleared in onResume whether or not the login succeeded.
	 */
	private View toLogin = null;

	@Override
	protected int getContentView() {
		return R.layout.activity_main;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		 try {
			 toHomeBroadcastManager = LocalBroadcastManager.getInstance(this);
			 IntentFilter filter = new IntentFilter("ACTION_TO_HOME");
			 toHomeBroadcastManager.registerReceiver(toHomeReceiver, filter);
		  } catch (Exception e) {
		  e.printStackTrace();
		  }
	}
	@Override
	protected void initView() {
		tabContent = (ViewGroup) findViewById(R.id.tab_content);

		tab_1 = findViewById(R.id.tab_1);
		tab_2 = findViewById(R.id.tab_2);
		tab_3 = findViewById(R.id.tab_3);
		bg_1 = (TextView) findViewById(R.id.bg_1);
		bg_2 = (TextView) findViewById(R.id.bg_2);
		bg_3 = (TextView) findViewById(R.id.bg_3);

		findViewById(R.id.tab_1).setOnClickListener(tabClick);
		findViewById(R.id.tab_2).setOnClickListener(tabClick);
		findViewById(R.id.tab_3).setOnClickListener(tabClick);

		// The start state is tab 1 with its indicator shown, which is what refreshOld hides on the
		// first switch.
		mCheckView = tab_1;
		bg_1.setVisibility(View.VISIBLE);
		changeTabView("1", HomeAct.class, tabContent);
	}

	private View.OnClickListener tabClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// This also makes the home broadcast do nothing when home is already showing.
			if (v == mCheckView) {
				return;
			}
			// 非首页标签需要先登录
			if (v.getId() != R.id.tab_1 && AppShare.getLogin(MainAct.this) == false) {
				toLogin = v;
				Intent i = new Intent(MainAct.this, LoginAct.class);
				startActivity(i);
				return;
			}

			// refreshOld must run before mCheckView is replaced, because it hides the indicator of
			// the tab that mCheckView still names.
			refreshOld();
			mCheckView = v;
			refreshNew(mCheckView);
		}
	};

	private void refreshOld() {
		if (mCheckView != null) {
			if (mCheckView.getId() == R.id.tab_1) {
				bg_1.setVisibility(View.INVISIBLE);
			} else if (mCheckView.getId() == R.id.tab_2) {
				bg_2.setVisibility(View.INVISIBLE);
			} else if (mCheckView.getId() == R.id.tab_3) {
				bg_3.setVisibility(View.INVISIBLE);
			} 
		}
	}

	private void refreshNew(View v) {
		if (v.getId() == R.id.tab_1) {
			changeTabView("1", HomeAct.class, tabContent);
			bg_1.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.tab_2) {
			changeTabView("2", ShoppingAct.class, tabContent);
			bg_2.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.tab_3) {
			changeTabView("3", MineAct.class, tabContent);
			bg_3.setVisibility(View.VISIBLE);
		} 
	}
	
	private LocalBroadcastManager toHomeBroadcastManager;
	private BroadcastReceiver toHomeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reusing tabClick keeps the indicator and mCheckView in step, and tab 1 never needs a
			// login.
			tabClick.onClick(tab_1);
		}
	};
	@Override
	public void onDestroy() {

		try {
			 toHomeBroadcastManager.unregisterReceiver(toHomeReceiver);
		  } catch (Exception e) {
		  e.printStackTrace();
		  }
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (toLogin != null) {
			if (AppShare.getLogin(MainAct.this) == true) {
				// The click now passes the login check and switches tabs; if the login was
				// abandoned, the user stays on the previous tab.
				tabClick.onClick(toLogin);
			}
			toLogin = null;
		}
	}
}
