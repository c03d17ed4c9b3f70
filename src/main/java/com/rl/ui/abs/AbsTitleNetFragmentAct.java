/*
 * Wraps every page layout under a shared title bar set up from the bit flags of getTitleBarType.
 * Both the system back key and the title back button go through onPageBack.
 */
package com.rl.ui.abs;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.lv.R;

/**
 * 带标题栏的页面基类。标题栏类型按位：1 标题，2 返回，4 右侧按钮（0 无标题栏）
 */
public abstract class AbsTitleNetFragmentAct extends AbsNetFragmentAct {

	protected abstract int getTitleBarType();

	protected abstract void initTitle();

	/** 返回键：返回 false 时关闭页面 */
	protected boolean onPageBack() {
		return false;
	}

	/** 标题栏右侧按钮 */
	protected boolean onPageNext() {
		return false;
	}

	@Override
	public void setContentView(int layoutResID) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		getLayoutInflater().inflate(R.layout.titlebar_base, root);
		// Zero height with weight 1 makes the page fill whatever height the title bar leaves.
		root.addView(getLayoutInflater().inflate(layoutResID, root, false), new LinearLayout.LayoutParams(-1, 0, 1));
		super.setContentView(root);
		// Called inside setContentView, which runs in onCreate before initView, so subclasses must
		// return a value that needs no initialized fields. For 3, the bar and back button show and
		// the right button hides.
		int type = getTitleBarType();
		findViewById(R.id.title_bar).setVisibility(type == 0 ? View.GONE : View.VISIBLE);
		View back = findViewById(R.id.title_back);
		back.setVisibility((type & 2) != 0 ? View.VISIBLE : View.GONE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		View btn = findViewById(R.id.title_btn);
		btn.setVisibility((type & 4) != 0 ? View.VISIBLE : View.GONE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPageNext();
			}
		});
		initTitle();
	}

	@Override
	public void onBackPressed() {
		if (!onPageBack()) {
			finish();
		}
	}

	public void setTitleText(String text) {
		((TextView) findViewById(R.id.title_text)).setText(text);
	}

	public void setTitleBtn(String text) {
		((TextView) findViewById(R.id.title_btn)).setText(text);
	}
}
