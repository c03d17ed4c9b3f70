/*
 * Shows ClassfyNew categories by name in recycled rows and highlights the one row whose index
 * matches the stored selection. The list content changes only through setData, addData and clear.
 * The highlight changes only through setPosition. Every one of these calls notifyDataSetChanged,
 * so getView redraws the visible rows and compares each position with pos.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.ClassfyNew;

import java.util.ArrayList;

/**
 * Adapter for category rows; exactly one row, chosen with setPosition, is drawn highlighted with a blue
 * background and a visible arrow.
 */
public class ClassfyTwoAdapter extends BaseAdapter {

	private ArrayList<ClassfyNew> datas = new ArrayList<ClassfyNew>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Selected row index, 0 by default. The first row is highlighted before any setPosition call,
	 * and an index beyond the list highlights nothing.
	 */
	private int pos = 0;

	public ClassfyTwoAdapter(Context context) {
		super();

		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<ClassfyNew> getData() {
		return datas;
	}

	/**
	 * The adapter adopts the caller's list by reference, so addData, clear and getData all act on
	 * that same object afterwards.
	 */
	public void setData(ArrayList<ClassfyNew> allDatas) {
		this.datas = allDatas;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<ClassfyNew> allDatas) {
		this.datas.addAll(allDatas);
		notifyDataSetChanged();
	}

	public int getCount() {
		return datas.size();
	}

	public void clear() {
		this.datas.clear();
		notifyDataSetChanged();
	}

	public ClassfyNew getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setPosition(int p) {
		this.pos = p;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				HoldChild h = new HoldChild();
				v = mLayoutInflater.inflate(R.layout.list_item_classfy_all,
						null);
				h.bg = (LinearLayout) v.findViewById(R.id.bg);
				h.name = (TextView) v.findViewById(R.id.name);
				h.next = (ImageView) v.findViewById(R.id.next);
				v.setTag(h);

			}
			HoldChild h = (HoldChild) v.getTag();
			ClassfyNew item = getItem(position);

			h.name.setText(item.name);
			// Every bind sets both the highlighted and plain styles explicitly, because a reused
			// convertView keeps the colours and arrow state of whatever row it last displayed.
			if (this.pos == position) {
				h.bg.setBackgroundColor(mContext.getResources().getColor(
						R.color.blue));
				h.name.setTextColor(mContext.getResources().getColor(
						R.color.white));
				h.next.setVisibility(View.VISIBLE);
			} else {
				h.bg.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray_small));
				h.name.setTextColor(mContext.getResources().getColor(
						R.color.black));
				h.next.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		LinearLayout bg;
		TextView name;
		ImageView next;
	}

}
