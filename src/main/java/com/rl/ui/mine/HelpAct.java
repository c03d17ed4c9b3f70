/*
 * Static help screen: the layout carries all content, and only the title text is set in code.
 */
package com.rl.ui.mine;

import android.os.Bundle;

import com.rl.lv.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

/**
 * 帮助（静态页面）
 */
public class HelpAct extends AbsTitleNetFragmentAct {

	@Override
	protected int getContentView() {
		return R.layout.activity_help;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("帮助");
	}

	/**
	 * Left empty because no view on this screen is looked up or bound in code.
	 */
	@Override
	protected void initView() {
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}
}
