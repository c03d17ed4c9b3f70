/*
 * Displays Classfy categories as name-only cells. Tapping a cell opens the goods list for that
 * category, passing its name and nameId. Data changes go through setData, addData or clear, each
 * of which redraws the view. getView reuses cell views through a one-field holder kept in the view
 * tag.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Classfy;
import com.rl.ui.home.GoodsListAct;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter implements OnItemClickListener {

	private ArrayList<Classfy> datas = new ArrayList<Classfy>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<View> mImageLoader;

	public GridviewAdapter(Context context, ImageLoaderHm<View> imageLoader) {
		super();

		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;

		mImageLoader = imageLoader;
	}

	public void setData(ArrayList<Classfy> allDatas) {
		// The old list is emptied before being replaced, unless the same list object is passed in
		// again.
		if (this.datas != allDatas) {
			this.datas.clear();
		}
		// After this the adapter holds the caller's list, so addData and clear act on that list
		// directly.
		this.datas = allDatas;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Classfy> allDatas) {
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

	public Classfy getItem(int position) {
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
				v = mLayoutInflater.inflate(R.layout.list_item_one_classfy,
						null);
				h.name = (TextView) v.findViewById(R.id.name);
				v.setTag(h);
			}
			HoldChild h = (HoldChild) v.getTag();
			Classfy item = getItem(position);

			h.name.setText(item.name);

		} catch (Exception e) {
			// An exception while binding is printed and the row is still returned, possibly
			// showing the text from its previous position.
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		TextView name;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// The position indexes the backing list directly. Example: tapping the third cell sends
		// the name and nameId of datas.get(2).
		Classfy item = getItem(position);

		Intent i = new Intent(mContext, GoodsListAct.class);
		i.putExtra("name", item.name);
		i.putExtra("nameId", item.nameId);
		mContext.startActivity(i);
	}

}
