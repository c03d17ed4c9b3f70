/*
 * Keeps the first-level categories and the full child list together; pos marks the highlighted row
 * and is reset to the first on each setData. A click moves the highlight, redraws the list and
 * hands the grid only the children whose parentId equals the clicked category's id.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rl.lv.R;
import com.rl.model.Classfy;
import com.rl.model.ClassfyList;

import java.util.ArrayList;

/**
 * 一级分类列表，选中行高亮；点击把该分类的子分类交给右侧网格
 */
public class AllClassfyAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private ArrayList<ClassfyList> datas = new ArrayList<ClassfyList>();
	private ArrayList<Classfy> children = new ArrayList<Classfy>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private GridviewAdapter mGridviewAdapter;
	/**
	 * Defaults to 0, so the first category is highlighted before any click.
	 */
	private int pos = 0;

	public AllClassfyAdapter(Context context, GridView gridView, GridviewAdapter gridviewAdapter,
			RelativeLayout progress) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mGridviewAdapter = gridviewAdapter;
	}

	public void setData(ArrayList<ClassfyList> list, ArrayList<Classfy> childList) {
		datas = list;
		children = childList;
		pos = 0;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public ClassfyList getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.list_item_all_classfy, null);
			// The tag holds the name TextView directly, since the row has nothing else to bind.
			view.setTag(view.findViewById(R.id.name));
		}
		TextView name = (TextView) view.getTag();
		name.setText(getItem(position).name);
		// Colors are recomputed on every bind, since recycled rows may carry the previous
		// selection's colors.
		view.setBackgroundColor(mContext.getResources().getColor(pos == position ? R.color.white : R.color.page_color));
		name.setTextColor(mContext.getResources().getColor(pos == position ? R.color.blue : R.color.black));
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		pos = position;
		notifyDataSetChanged();
		// 每次给网格一个新列表：GridviewAdapter.setData 会先清空它原来持有的列表
		ArrayList<Classfy> mData = new ArrayList<Classfy>();
		for (Classfy c : children) {
			// Compared as strings, so a category with a null id would throw here. For example,
			// clicking id 5 passes only children with parentId 5.
			if (getItem(position).id.equals(c.parentId)) {
				mData.add(c);
			}
		}
		mGridviewAdapter.setData(mData);
	}
}
