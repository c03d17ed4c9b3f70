/*
 * List footer that calls OnMoreListener when the list is scrolled to its last item and shows a
 * spinner and text according to loading and moreAble. It must be set as the list's scroll
 * listener, and its layout must contain the loadmore_progress and loadmore views that update looks
 * up.
 */
package com.rl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.lv.R;

/**
 * 列表底部的加载更多，滚动到底部时通知 OnMoreListener
 */
public class LoadMoreView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface OnMoreListener {
		boolean onMore(AbsListView view);
	}

	private OnMoreListener listener;
	private boolean moreAble = true;
	private boolean loading;

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnMoreListener(OnMoreListener l) {
		listener = l;
	}

	public void setMoreAble(boolean able) {
		moreAble = able;
		update();
	}

	public boolean getMoreAble() {
		return moreAble;
	}

	public boolean isloading() {
		return loading;
	}

	public void loading() {
		loading = true;
		update();
	}

	public void end() {
		loading = false;
		update();
	}

	/**
	 * The text stays visible while loading or while more can be loaded, and hides only when
	 * neither holds.
	 */
	private void update() {
		findViewById(R.id.loadmore_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
		TextView text = (TextView) findViewById(R.id.loadmore);
		text.setText(loading ? R.string.list_loading : R.string.fm_load_more_text);
		text.setVisibility(loading || moreAble ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// onScroll keeps firing at the bottom, so the listener should call loading() or
		// setMoreAble(false) to stop repeat calls, and end() re-enables it. Example: first 5 with
		// 6 visible out of 11 gives 11, which triggers; an empty list never triggers.
		if (listener != null && moreAble && !loading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			listener.onMore(view);
		}
	}
}
