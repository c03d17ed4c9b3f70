/*
 * Binds a list of You coupons to list rows showing label, code, remark and a date range, reusing
 * recycled rows through a view holder kept in each row's tag.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.You;

import java.util.ArrayList;

/**
 * 优惠券列表：名称、券码、说明、有效期
 */
public class YouOneAdapter extends BaseAdapter {
	private ArrayList<You> datas = new ArrayList<You>();
	private LayoutInflater mLayoutInflater;

	public YouOneAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the passed list itself rather than a copy, then redraws; later changes to that list
	 * show only after another notify.
	 */
	public void setDatas(ArrayList<You> newDatas) {
		this.datas = newDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public You getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// A row is inflated only when no recycled view is offered; its four TextViews are looked
		// up once and stored in the tag for later reuse.
		if (view == null) {
			HoldChild h = new HoldChild();
			view = mLayoutInflater.inflate(R.layout.list_item_you, null);
			h.label = (TextView) view.findViewById(R.id.label);
			h.code = (TextView) view.findViewById(R.id.code);
			h.remark = (TextView) view.findViewById(R.id.remark);
			h.time = (TextView) view.findViewById(R.id.time);
			view.setTag(h);
		}
		HoldChild h = (HoldChild) view.getTag();
		You y = getItem(position);
		h.label.setText(y.label);
		h.code.setText("券码：" + y.code);
		h.remark.setText(y.remark);
		// The date line joins startdate and enddate with 至 between them.
		h.time.setText(y.startdate + " 至 " + y.enddate);
		return view;
	}

	private class HoldChild {
		TextView label;
		TextView code;
		TextView remark;
		TextView time;
	}
}
