/*
 * Coupon screen with three tab labels; tapping a label recolours all labels and swaps the matching
 * child screen into tab_content, and the first tab is opened at start.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.ui.abs.AbsBaseActGroup;

/**
 * 我的优惠券：未使用 / 已使用 / 已过期 三个标签
 */
public class YouhuiquanAct extends AbsBaseActGroup implements View.OnClickListener {
	/**
	 * Indexed the same as the tabs array, so tab_1 shows YouOneAct, tab_2 YouTwoAct and tab_3
	 * YouThreeAct.
	 */
	private static final Class<?>[] TABS = {YouOneAct.class, YouTwoAct.class, YouThreeAct.class};
	private TextView[] tabs;

	@Override
	protected int getContentView() {
		return R.layout.activity_youhuiquan;
	}

	@Override
	protected void initView() {
		tabs = new TextView[] {(TextView) findViewById(R.id.tab_1), (TextView) findViewById(R.id.tab_2),
				(TextView) findViewById(R.id.tab_3)};
		for (TextView t : tabs) {
			t.setOnClickListener(this);
		}
		findViewById(R.id.title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("我的优惠券");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Simulates a tap on the first label so its colour and content are set through the same
		// path as a user tap.
		onClick(tabs[0]);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
			return;
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(getResources().getColor(tabs[i] == v ? R.color.blue : R.color.black));
			if (tabs[i] == v) {
				// The tab index as a string, such as "1" for the second tab, is the key passed to
				// changeTabView with the class.
				changeTabView("" + i, TABS[i], (ViewGroup) findViewById(R.id.tab_content));
			}
		}
	}
}
