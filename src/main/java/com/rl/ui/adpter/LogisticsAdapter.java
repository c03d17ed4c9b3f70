/*
 * Lists WuLiuList entries, each with its content and time text. The entry at position 0 is drawn
 * in red and its top connector line is hidden. setData swaps in the caller's list and redraws.
 * getView binds recycled rows through a holder and restyles every row according to whether it sits
 * at position 0.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.WuLiu.WuLiuList;

import java.util.ArrayList;

public class LogisticsAdapter extends BaseAdapter {

	private ArrayList<WuLiuList> datas = new ArrayList<WuLiuList>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public LogisticsAdapter(Context context) {
		super();

		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;

	}

	public void setData(ArrayList<WuLiuList> allDatas) {
		this.datas = allDatas;
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas.size();
	}

	public void clear() {
		this.datas.clear();
	}

	public WuLiuList getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(
						R.layout.list_item_view_logistics, null);
				h.topLine = (TextView) v.findViewById(R.id.topLine);
				h.content = (TextView) v.findViewById(R.id.content);
				h.time = (TextView) v.findViewById(R.id.time);
				v.setTag(h);

			}
			HoldChild h = (HoldChild) v.getTag();
			WuLiuList a = getItem(position);

			// the first entry is the latest status and is highlighted
			if (position == 0) {
				// INVISIBLE rather than GONE keeps the space the line occupies, so the first row's
				// text lines up with the rows below it.
				h.topLine.setVisibility(View.INVISIBLE);
				h.content.setTextColor(mContext.getResources().getColor(
						R.color.red));
				h.time.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				// The else branch restores visibility and normal colours because a recycled view
				// may have been the first row before.
				h.topLine.setVisibility(View.VISIBLE);
				h.content.setTextColor(mContext.getResources().getColor(
						R.color.content_color));
				h.time.setTextColor(mContext.getResources().getColor(
						R.color.time_color));
			}

			h.content.setText(a.content);
			h.time.setText(a.time);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView topLine;
		TextView content;
		TextView time;
	}

}
