/*
 * Shows a list of cities, one label per row, from a list supplied by setDatas. Tapping a row shows
 * a toast with that city's id, and its click handler opens the order tracking screen only for
 * views whose id is trackBtn.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.tools.Model;
import com.rl.tools.ToastManager;
import com.rl.ui.mine.address.CityInfo;
import com.rl.ui.order.OrderTrackingAct;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ArrayList<CityInfo> datas = new ArrayList<CityInfo>();
	private Context mContext;
	private View.OnClickListener mOnClickListener;

	public CityListAdapter(Context context) {
		mContext = context;
	}
	/**
	 * Keeps the passed list by reference, so the caller's later changes show after the next
	 * notify.
	 */
	public void setDatas(ArrayList<CityInfo> newDatas) {
		this.datas = newDatas;
		this.notifyDataSetChanged();
	}
	public void setItemOnClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CityInfo getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Log.i("devlog", "ClassListAdapter----getView");
		if (view == null) {
			HoldChild mHoldChild = new HoldChild();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_province, null);
			mHoldChild.label = (TextView) view.findViewById(R.id.label);
			view.setTag(mHoldChild);
		}
		HoldChild holdChild = (HoldChild) view.getTag();
		CityInfo c=getItem(position);
		holdChild.label.setText(c.label);
		return view;
	}

	private class HoldChild {
		TextView label;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trackBtn:
			Model.startAct(mContext, OrderTrackingAct.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		CityInfo city=getItem(position);
		ToastManager.getInstance(mContext).showText(city.id);
	}

}
