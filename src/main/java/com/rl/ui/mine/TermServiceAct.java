/*
 * Static terms-of-service screen: the layout carries all content, and only the title text is set
 * in code.
 */
package com.rl.ui.mine;

import android.os.Bundle;

import com.rl.lv.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

/**
 * 服务条款（静态页面）
 */
public class TermServiceAct extends AbsTitleNetFragmentAct {

	@Override
	protected int getContentView() {
		return R.layout.activity_term_service;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("服务条款");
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
