/*
 * Static about screen: it gives the base activity its layout, title-bar type and title text, and
 * does no other work, since initView, init and onClick are empty.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.rl.lv.R;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

public class AboutAct extends AbsTitleNetFragmentAct implements View.OnClickListener {

	@Override
	protected int getContentView() {
		return R.layout.activity_about;
	}

	@Override
	protected void initView() {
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
		setTitleText("关于乐行");
	}

	@Override
	public void onClick(View v) {
	}

}
