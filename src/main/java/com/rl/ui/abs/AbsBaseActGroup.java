/*
 * Gives tab hosts a fixed onCreate order: set the layout, then initView, then init, so init can
 * use views already found.
 */
package com.rl.ui.abs;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * 装载多个标签页面的基类
 */
public abstract class AbsBaseActGroup extends ActivityGroup {

	protected abstract int getContentView();

	protected abstract void initView();

	protected abstract void init(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentView());
		initView();
		init(savedInstanceState);
	}

	/** 启动 id 对应的页面，并把它的界面放进 container 中 */
	protected void changeTabView(String id, Class<?> cls, ViewGroup container) {
		// Clears the container first so only one tab's window is shown, then fills it with the
		// started activity's decor view at match-parent size.
		container.removeAllViews();
		container.addView(getLocalActivityManager().startActivity(id, new Intent(this, cls)).getDecorView(),
				new ViewGroup.LayoutParams(-1, -1));
	}
}
