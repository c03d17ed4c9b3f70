/*
 * Shows category names with the same single-row highlight as the full category list, but without
 * the view that marks the last row. It also serves as a SectionIndexer so that a letter can be
 * mapped to the first category whose name starts with it. The highlighted index starts at 0 and
 * changes only through setPosition, which redraws all rows.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.ClassfyNew;

import java.util.ArrayList;

public class ClassfyChooseAdapter extends BaseAdapter implements SectionIndexer {
	private ArrayList<ClassfyNew> datas = new ArrayList<ClassfyNew>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setPosition is called.
	 */
	private int pos=0;

	public ClassfyChooseAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public ArrayList<ClassfyNew> getData(){
		return datas;
	}
	/**
	 * Keeps the list by reference; addData, clear and getData all work on this same list.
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
	 * No range check is done here: a position outside the list just leaves every row
	 * unhighlighted.
	 */
	public void setPosition(int position){
		pos=position;
		this.notifyDataSetChanged();
	}
	/**
	 * Reuses the list_item_classfy_all layout but reads only bg, name and next, and always sets
	 * both the colors and the arrow, so a recycled row loses its earlier highlight.
	 */
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		try {
			if (view == null) {
				HoldChild mHoldChild = new HoldChild();
				view = mLayoutInflater.inflate(R.layout.list_item_classfy_all, null);
				mHoldChild.bg=(LinearLayout) view.findViewById(R.id.bg);
				mHoldChild.name=(TextView) view.findViewById(R.id.name);
				mHoldChild.next=(ImageView) view.findViewById(R.id.next);
				view.setTag(mHoldChild);
			}
			HoldChild hodlChild = (HoldChild) view.getTag();
			ClassfyNew item=getItem(position);
			hodlChild.name.setText(item.name);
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
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	private class HoldChild {
		LinearLayout bg;
		TextView name;
		ImageView next;
	}
	
	/**
	 * The section is compared with the upper-cased first character of each name. The result is the
	 * index of the first match, e.g. names "apple" and "Banana" with section 'B' give 1. No
	 * match gives -1, and an empty name throws.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			ClassfyNew item = getItem(i);
			String name = item.name;
			char firstChar = name.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Every position reports section 0; only getPositionForSection does a real lookup.
	 */
	@Override
	public int getSectionForPosition(int arg0) {
		return 0;
	}
	@Override
	public Object[] getSections() {
		return null;
	}
}
