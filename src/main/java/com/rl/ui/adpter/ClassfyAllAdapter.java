/*
 * Shows category names, one per row, and highlights the row whose position was last passed to
 * setPosition, with a blue background, white text and a visible arrow. Every other row is gray
 * with black text and a hidden arrow. The row stores its child views in a holder kept as its tag,
 * and the view id ge is shown only on the last row.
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

public class ClassfyAllAdapter extends BaseAdapter {
	private ArrayList<ClassfyNew> datas = new ArrayList<ClassfyNew>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is highlighted until setPosition is called.
	 */
	private int pos=0;

	public ClassfyAllAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<ClassfyNew> getData(){
		return datas;
	}
	/**
	 * Keeps the passed list itself, so the result of getData and later addData calls work on the
	 * caller's list.
	 */
	public void setData(ArrayList<ClassfyNew> mListGoods) {
		datas = mListGoods;
		this.notifyDataSetChanged();
	}

	public void addData(ArrayList<ClassfyNew> mListGoods) {
		datas.addAll(mListGoods);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}
	public void clear(){
		datas.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public ClassfyNew getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	/**
	 * Changing the highlighted position redraws every row, so the old highlight is cleared and the
	 * new one is drawn. Positions outside the list highlight nothing.
	 */
	public void setPosition(int position){
		pos=position;
		this.notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			if (view == null) {
				HoldChild mHoldChild = new HoldChild();
				view = mLayoutInflater.inflate(R.layout.list_item_classfy_all, null);
				mHoldChild.ge=(LinearLayout) view.findViewById(R.id.ge);
				mHoldChild.bg=(LinearLayout) view.findViewById(R.id.bg);
				mHoldChild.name=(TextView) view.findViewById(R.id.name);
				mHoldChild.next=(ImageView) view.findViewById(R.id.next);
				view.setTag(mHoldChild);
			}
			HoldChild hodlChild = (HoldChild) view.getTag();
			ClassfyNew item=getItem(position);
			hodlChild.name.setText(item.name);
			// Both branches set all three properties because a recycled row may still carry the
			// other style.
			if(pos==position){
				hodlChild.bg.setBackgroundColor(mContext.getResources().getColor(
						R.color.blue));
				hodlChild.name.setTextColor(mContext.getResources().getColor(
						R.color.white));
				hodlChild.next.setVisibility(View.VISIBLE);
			}else{
				hodlChild.bg.setBackgroundColor(mContext.getResources().getColor(
						R.color.gray_small));
				hodlChild.name.setTextColor(mContext.getResources().getColor(
						R.color.black));
				hodlChild.next.setVisibility(View.INVISIBLE);
			}
		
		// Compares against the current size, for example the row at position 4 of 5 shows ge;
		// every earlier row hides it, including recycled rows that showed it before.
		if(position == datas.size()-1){
			hodlChild.ge.setVisibility(View.VISIBLE);
		}else{
			hodlChild.ge.setVisibility(View.GONE);
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private class HoldChild {
		LinearLayout bg;
		TextView name;
		ImageView next;
		LinearLayout ge;
	}
}
