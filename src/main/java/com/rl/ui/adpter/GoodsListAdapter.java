/*
 * Shows Goods records as rows with a picture, title, current price and struck-through old price,
 * and opens a product detail screen when a row is tapped. setData, addData and clear change the
 * backing list and trigger a redraw. getView fills recycled rows through a holder kept in the view
 * tag. onItemClick reads the same list by position to build the Intent.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Goods;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class GoodsListAdapter extends BaseAdapter implements
		OnItemClickListener {

	private ArrayList<Goods> datas = new ArrayList<Goods>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<View> mImageLoader;

	public GoodsListAdapter(Context context,
			ImageLoaderHm<View> mImageLoaderHm) {
		super();

		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;

		this.mImageLoader = mImageLoaderHm;

	}

	/**
	 * Stores the caller's list by reference, so later addData and clear calls modify that list.
	 */
	public void setData(ArrayList<Goods> allDatas) {
		this.datas = allDatas;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<Goods> allDatas) {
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

	public Goods getItem(int position) {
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
				v = mLayoutInflater.inflate(R.layout.list_item_new_today, null);
				h.pic = (ImageView) v.findViewById(R.id.pic);
				h.title = (TextView) v.findViewById(R.id.title);
				h.newPrice = (TextView) v.findViewById(R.id.newPrice);
				h.oldPrice = (TextView) v.findViewById(R.id.oldPrice);
				v.setTag(h);

			}
			HoldChild h = (HoldChild) v.getTag();
			Goods goods = getItem(position);

			h.title.setText(goods.title);
			h.newPrice.setText("￥" + Utils.getPrice(goods.newPrice));
			h.oldPrice.setText("￥" + Utils.getPrice(goods.oldPrice));
			// The strike-through bit is OR-ed into the current paint flags, so flags already set
			// on the paint are kept.
			h.oldPrice.getPaint().setFlags(h.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// relative image paths are served from the shop host
			if (!goods.imagPath.startsWith("http")) {
				// The path is rewritten on the Goods object itself, so the prefix is added only on
				// the first bind. Later binds see a value that starts with http.
				goods.imagPath = "http://www.shop.example/" + goods.imagPath;
			}

			// A false result from the loader puts the placeholder drawable in place, so a recycled
			// row does not keep the previous item's picture.
			if (!this.mImageLoader.DisplayImage(goods.imagPath, h.pic, false)) {
				h.pic.setImageResource(R.drawable.pic_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		ImageView pic;
		TextView title;
		TextView newPrice;
		TextView oldPrice;

	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		Goods goods = getItem(position);

		Intent i = new Intent();
		i.setClass(mContext, GoodsInfoAct.class);
		i.putExtra("commodityEntityName", goods.commodityEntityName);
		i.putExtra("sku", goods.sku);
		mContext.startActivity(i);
	}

}
