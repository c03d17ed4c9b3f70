/*
 * Shows each JSON order in a recycled row holding the order number and state name; setDatas keeps
 * the caller's list reference.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.lv.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 物流订单列表：订单号与状态，缺的键显示为空
 */
public class OrderTrackAdapter extends BaseAdapter {
	private ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
	private LayoutInflater mLayoutInflater;

	public OrderTrackAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setDatas(ArrayList<JSONObject> newDatas) {
		this.datas = newDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public JSONObject getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Item ids are always 0; callers must use positions.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// The holder is built once per inflated row and reused when the row is recycled.
		if (view == null) {
			HoldChild h = new HoldChild();
			view = mLayoutInflater.inflate(R.layout.list_item_order_track, null);
			h.orderids = (TextView) view.findViewById(R.id.orderids);
			h.state = (TextView) view.findViewById(R.id.state);
			view.setTag(h);
		}
		HoldChild h = (HoldChild) view.getTag();
		JSONObject j = getItem(position);
		// optString returns an empty string for an absent key, so a row without orderNum still
		// shows its prefix.
		h.orderids.setText("订单号：" + j.optString("orderNum"));
		h.state.setText(j.optString("stateName"));
		return view;
	}

	private class HoldChild {
		TextView orderids;
		TextView state;
	}
}
