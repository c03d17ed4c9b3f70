/*
 * Shows a fixed list of ready-made views as pages, one view per position, adding a page's view to
 * the pager when it is needed and removing it when the pager drops it.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 轮播图/图片浏览的页面适配器，每个 View 一页
 */
public class ViewPagerAdpter extends PagerAdapter {

	private ArrayList<View> views;

	public ViewPagerAdpter(ArrayList<View> views, Context context) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the list, so the same instance is added again when the page comes
		// back.
		container.removeView((View) object);
	}
}
