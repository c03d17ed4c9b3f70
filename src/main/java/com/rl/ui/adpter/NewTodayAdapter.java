/*
 * Shows Goods rows grouped into up to four sections by flag value, with a section label on rows
 * marked firstData. Taps go either to a product detail screen or to a web-page screen. setData
 * merges the new items into the current list and regroups everything. getView binds recycled rows
 * through a holder. onItemClick maps a list position to a data index two lower and picks the
 * target screen from the item's flag and url.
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
import com.rl.ui.home.InfoAct;

import java.util.ArrayList;

public class NewTodayAdapter extends BaseAdapter implements OnItemClickListener {

	private ArrayList<Goods> datas = new ArrayList<Goods>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<View> mImageLoader;

	public NewTodayAdapter(Context context,
			ImageLoaderHm<View> mImageLoaderHm) {
		super();

		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;

		this.mImageLoader = mImageLoaderHm;
	}

	/**
	 * New items are appended to those already held and the combined list is regrouped, so repeated
	 * calls accumulate. Items whose flag is not 1 to 4 are dropped. Example: held [A flag 3] plus
	 * new [B flag 1, C flag 5, D flag 3] gives [B, A, D], and each group keeps its input order.
	 */
	public void setData(ArrayList<Goods> allDatas) {

		ArrayList<Goods> newDatas1 = new ArrayList<Goods>();
		ArrayList<Goods> newDatas2 = new ArrayList<Goods>();
		ArrayList<Goods> newDatas3 = new ArrayList<Goods>();
		ArrayList<Goods> newDatas4 = new ArrayList<Goods>();

		this.datas.addAll(allDatas);

		// group the items by flag, in the order 1 to 4
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).flag == 1) {
				newDatas1.add(datas.get(i));
			} else if (datas.get(i).flag == 2) {
				newDatas2.add(datas.get(i));
			} else if (datas.get(i).flag == 3) {
				newDatas3.add(datas.get(i));
			} else if (datas.get(i).flag == 4) {
				newDatas4.add(datas.get(i));
			}

		}
		this.datas.clear();

		this.datas.addAll(newDatas1);
		this.datas.addAll(newDatas2);
		this.datas.addAll(newDatas3);
		this.datas.addAll(newDatas4);
		
		notifyDataSetChanged();

	}

	public int getCount() {
		return datas.size();
	}

	public void clear() {
		this.datas.clear();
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
				h.classy = (TextView) v.findViewById(R.id.classy);
				v.setTag(h);

			}
			HoldChild h = (HoldChild) v.getTag();
			Goods goods = getItem(position);

			// Visibility is set on every bind because recycled rows keep their previous item's
			// state. Whether a row starts a section comes from firstData on the item, not from the
			// grouping done in setData.
			if (goods.firstData) {
				h.classy.setVisibility(View.VISIBLE);
			} else {
				h.classy.setVisibility(View.GONE);
			}

			// Each flag from 1 to 4 has its own fixed label. Any other flag leaves the previous
			// text in place, though setData never keeps such items.
			if (goods.flag == 1) {
				h.classy.setText("活动商品");
			} else if (goods.flag == 2) {
				h.classy.setText("新品上架");
			} else if (goods.flag == 3) {
				h.classy.setText("特价商品");
			} else if (goods.flag == 4) {
				h.classy.setText("全部商品");
			}

			h.title.setText(goods.title);
			h.newPrice.setText("￥" + Utils.getPrice(goods.newPrice));
			h.oldPrice.setText("￥" + Utils.getPrice(goods.oldPrice));
			h.oldPrice.getPaint().setFlags(h.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// relative image paths are served from the shop host
			if (!goods.imagPath.startsWith("http")) {
				goods.imagPath = "http://www.shop.example/" + goods.imagPath;
			}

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
		TextView classy;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// Positions 0 and 1 are the two rows that precede the data and are ignored; position - 2 is
		// used as the data index.
		if (position > 1) {
			Goods goods = getItem(position - 2);

			// Items with flag 4 carry their own entity name and sku. The others have both values
			// extracted from their url.
			if (goods.flag == 4) {
				Intent i = new Intent();
				i.setClass(mContext, GoodsInfoAct.class);
				i.putExtra("commodityEntityName", goods.commodityEntityName);
				i.putExtra("sku", goods.sku);
				mContext.startActivity(i);
			} else {
				String url = goods.url;

				// product links look like ...product~<entityName>.html?sku=<sku>
				int skuIndex = url.indexOf(".html?sku=");
				if (skuIndex == -1) {
					Intent infoIntent = new Intent();
					infoIntent.setClass(mContext, InfoAct.class);
					infoIntent.putExtra("url", url);
					mContext.startActivity(infoIntent);
					return;
				}
				// 10 is the length of ".html?sku=" and 8 that of "product~". Example: for a url
				// ending in product~shoe.html?sku=42, sku becomes 42 and the entity name becomes
				// shoe.
				String sku = url.substring(skuIndex + 10, url.length());

				int commodityEntityIndex = url.indexOf("product~");
				String commodityEntityName = url.substring(commodityEntityIndex + 8,
						skuIndex);

				Intent i = new Intent();
				i.setClass(mContext, GoodsInfoAct.class);
				i.putExtra("commodityEntityName", commodityEntityName);
				i.putExtra("sku", sku);
				mContext.startActivity(i);
			}
		}

	}

}
