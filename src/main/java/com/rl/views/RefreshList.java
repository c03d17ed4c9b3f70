/*
 * A ListView whose header row grows with the finger while the list sits at its top. On release, a
 * header taller than its layout height snaps back to that height, shows progress and calls
 * onRefresh; any shorter pull collapses it. The refreshing flag then blocks both dragging and
 * release handling. The caller shows the outcome with refreshOk or refreshFail, and must call
 * stopRefresh to collapse the header and allow another pull.
 */
package com.rl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.lv.R;

/**
 * 下拉刷新列表：下拉超过头部高度后松开即刷新
 */
public class RefreshList extends ListView {

	public interface IRefreshListViewListener {
		void onRefresh();
	}

	private final View header;
	private final TextView hint;
	private final View progress;
	private final int headerHeight;
	private IRefreshListViewListener listener;
	private boolean refreshing;
	/**
	 * -1 means no gesture is in progress, so the first MOVE gets a delta of 0.
	 */
	private float lastY = -1;

	public RefreshList(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.list_header, null);
		hint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		progress = header.findViewById(R.id.xlistview_header_progressbar);
		// Pulling beyond this height, read from the header content's layout, starts a refresh on
		// release.
		headerHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		// The list starts collapsed; a height of 0 also hides the header content.
		setHeaderHeight(0);
		addHeaderView(header);
	}

	public void setRefreshListListener(IRefreshListViewListener l) {
		listener = l;
	}

	private void setHeaderHeight(int h) {
		// Negative heights clamp to 0, and the -1 width is MATCH_PARENT.
		header.setLayoutParams(new AbsListView.LayoutParams(-1, Math.max(h, 0)));
		header.findViewById(R.id.xlistview_header_content).setVisibility(h > 0 ? VISIBLE : GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int h = header.getLayoutParams().height;
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// The delta uses raw screen Y, so it stays steady while the list content moves under
			// the finger.
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
				// The pull is damped: a 90 px drag grows the header by 50 px. Upward moves shrink
				// it only while it is open (h > 0).
				setHeaderHeight(h + (int) (dy / 1.8f));
				// The hint compares the height from before this move against the threshold.
				hint.setText(h > headerHeight ? R.string.released_more : R.string.header_refresh);
				// Keeps the header row at the top, and returning true stops the list from
				// scrolling during the pull.
				setSelection(0);
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
		} else {
			// UP, CANCEL and any other action end the gesture.
			lastY = -1;
			if (!refreshing) {
				// Without a listener a pull never refreshes, and the header just collapses.
				if (h > headerHeight && listener != null) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					hint.setText(R.string.list_loading);
					progress.setVisibility(View.VISIBLE);
					listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	public void refreshOk() {
		progress.setVisibility(View.GONE);
		hint.setText(R.string.refreshOk);
	}

	public void refreshFail() {
		progress.setVisibility(View.GONE);
		hint.setText(R.string.refreshFail);
	}

	/** 收起刷新头 */
	public void stopRefresh() {
		refreshing = false;
		progress.setVisibility(View.GONE);
		hint.setText(R.string.header_refresh);
		setHeaderHeight(0);
	}
}
