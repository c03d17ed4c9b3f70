/*
 * Coupon list adapter whose rows are exactly those of YouOneAdapter; it adds no behaviour of its
 * own.
 */
package com.rl.ui.adpter;

import android.content.Context;

/**
 * 选择优惠券列表，行与优惠券列表相同，点击由 ChooseYouAct 处理
 */
public class YouChooseAdapter extends YouOneAdapter {

	public YouChooseAdapter(Context context) {
		super(context);
	}
}
