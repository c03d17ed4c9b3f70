/*
 * Lists EnsureOrder lines with picture, title, unit price, quantity and total. Tapping a line's
 * container opens the product detail screen for that line. setData, addData and clear manage the
 * backing list and redraw it. getView binds recycled rows through a holder and attaches click
 * handling to the container view rather than relying on the list's item clicks.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.EnsureOrder;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class OrderBuyListAdapter extends BaseAdapter implements
		OnItemClickListener, OnClickListener {

	private ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<View> mImageLoader;

	public OrderBuyListAdapter(Context context,
			ImageLoaderHm<View> mImageLoaderHm) {
		super();

		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;

		this.mImageLoader = mImageLoaderHm;
	}

	public void setData(ArrayList<EnsureOrder> allDatas) {
		this.datas = allDatas;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<EnsureOrder> allDatas) {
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

	public EnsureOrder getItem(int position) {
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
				v = mLayoutInflater.inflate(R.layout.list_item_order_ensure,
						null);
				h.picUrl = (ImageView) v.findViewById(R.id.picUrl);
				h.title = (TextView) v.findViewById(R.id.title);
				h.offerPrice = (TextView) v.findViewById(R.id.offerPrice);
				h.quantity = (TextView) v.findViewById(R.id.quantity);
				h.total = (TextView) v.findViewById(R.id.total);
				h.ll = (LinearLayout) v.findViewById(R.id.ll);
				v.setTag(h);

			}
			HoldChild h = (HoldChild) v.getTag();
			EnsureOrder a = getItem(position);

			// The item is stored on the container's tag, so the click listener reads whatever item
			// the row shows at click time. A recycled row gets its tag replaced on every bind.
			h.ll.setTag(a);

			// A new listener is attached on every bind, replacing the previous one on this view.
			h.ll.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					EnsureOrder a = (EnsureOrder) view.getTag();
					Intent intent = new Intent(mContext, GoodsInfoAct.class);
					intent.putExtra("commodityEntityName", a.entityName);
					intent.putExtra("sku", a.skuNum);
					mContext.startActivity(intent);

				}
			});

			// The title is parsed as HTML, so markup and entities in it are rendered rather than
			// shown as raw text.
			h.title.setText(Html.fromHtml(a.title));
			h.offerPrice.setText("￥" + Utils.getPrice(a.offerPrice));
			h.total.setText("￥" + Utils.getPrice(a.total));
			// The quantity is inserted into the buy_order_quantity string resource as a format
			// argument.
			String allQuantity = mContext.getResources().getString(
					R.string.buy_order_quantity, a.quantity);
			h.quantity.setText(allQuantity);
			// relative image paths are served from the shop host
			if (!a.picUrl.startsWith("http")) {
				// The prefix is written back into the EnsureOrder, so it is added only once per
				// item.
				a.picUrl = "http://www.shop.example/" + a.picUrl;
			}

			// When the loader returns false, the placeholder replaces any picture left on a
			// recycled row.
			if (!this.mImageLoader.DisplayImage(a.picUrl, h.picUrl, false)) {
				h.picUrl.setImageResource(R.drawable.pic_bg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private class HoldChild {
		ImageView picUrl;
		TextView title;
		TextView offerPrice;
		TextView quantity;
		TextView total;
		LinearLayout ll;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {

		getItem(position);

	}

	@Override
	public void onClick(View arg0) {

	}

}
