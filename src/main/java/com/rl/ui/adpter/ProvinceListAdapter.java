/*
 * Lists provinces by label in recycled rows, keeping the label TextView directly as each row's
 * tag. setDatas keeps the caller's list reference and redraws.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.ui.mine.address.ProvinceInfo;

import java.util.ArrayList;

/**
 * 省份列表，点击由 ProvinceListAct 的 OnItemClickListener 处理
 */
public class ProvinceListAdapter extends BaseAdapter {
	private ArrayList<ProvinceInfo> datas = new ArrayList<ProvinceInfo>();
	private Context mContext;
	private View.OnClickListener mOnClickListener;

	public ProvinceListAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(ArrayList<ProvinceInfo> newDatas) {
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
	public ProvinceInfo getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Item ids are always 0; only positions identify rows.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			// Builds an inflater from the stored context for each new row; recycled rows skip
			// this.
			view = LayoutInflater.from(mContext).inflate(R.layout.list_item_province, null);
			view.setTag(view.findViewById(R.id.label));
		}
		((TextView) view.getTag()).setText(getItem(position).label);
		return view;
	}
}
