/*
 * Rows are bound through a holder, and every bind rewrites the button tags and checked state,
 * because a recycled row would otherwise point at another item. The add, minus, delete and choose
 * listeners are attached only when a row is inflated, so their setters must run before the list is
 * first drawn. The selection lives in rows, a list of rowIDs shared by reference through getRows
 * and setRows.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.BaseApp;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.Carts;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

/**
 * 购物车列表。加、减、删除按钮的 tag 是该行商品；勾选按钮的 tag 是当前选中的行 id 列表，
 * 选中变化后交给 ShoppingAct 重算总价（一行都不选时总价直接为 0）。点行进入商品详情。
 */
public class ShopListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private ArrayList<Carts.CartItem> datas = new ArrayList<Carts.CartItem>();
	/**
	 * Checked rowIDs; a row is drawn checked only when its rowID is in this list.
	 */
	private ArrayList<String> rows = new ArrayList<String>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private ImageLoaderHm<ImageView> mImageLoader;
	private TextView totalPrice;
	private View.OnClickListener mAdd, mMinus, mDelete, mChoose;

	public ShopListAdapter(Context context, ImageLoaderHm<ImageView> imageLoader, TextView totalPrice) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mImageLoader = imageLoader;
		this.totalPrice = totalPrice;
	}

	public void setAddOnClickListener(View.OnClickListener l) {
		mAdd = l;
	}

	public void setMinusOnClickListener(View.OnClickListener l) {
		mMinus = l;
	}

	public void setDeleteOnClickListener(View.OnClickListener l) {
		mDelete = l;
	}

	public void setChooseClickListener(View.OnClickListener l) {
		mChoose = l;
	}

	/**
	 * 新数据默认全选（总价是整车的）；null 清空列表
	 */
	public void setDatas(ArrayList<Carts.CartItem> newDatas) {
		datas = newDatas == null ? new ArrayList<Carts.CartItem>() : newDatas;
		// A new list, so a list returned earlier by getRows is not altered.
		rows = new ArrayList<String>();
		for (Carts.CartItem c : datas) {
			rows.add(c.rowID);
		}
		notifyDataSetChanged();
	}

	public ArrayList<String> getRows() {
		return rows;
	}

	public void setRows(ArrayList<String> selectRows) {
		// Kept by reference, so later changes by the caller affect the checks after the next
		// redraw.
		rows = selectRows;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Carts.CartItem getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			HoldChild h = new HoldChild();
			view = mLayoutInflater.inflate(R.layout.list_item_shop, null);
			h.choose = (CheckBox) view.findViewById(R.id.choose);
			h.picUrl = (ImageView) view.findViewById(R.id.picUrl);
			h.title = (TextView) view.findViewById(R.id.title);
			h.offerPrice = (TextView) view.findViewById(R.id.offerPrice);
			h.number = (TextView) view.findViewById(R.id.number);
			h.add = view.findViewById(R.id.add);
			h.minus = view.findViewById(R.id.minus);
			h.delete = view.findViewById(R.id.delete);
			h.add.setOnClickListener(mAdd);
			h.minus.setOnClickListener(mMinus);
			h.delete.setOnClickListener(mDelete);
			h.choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item sits under the R.id.choose key, which leaves the plain tag free to
					// carry the id list below.
					String id = ((Carts.CartItem) v.getTag(R.id.choose)).rowID;
					// remove returns false when the id was absent, so one click toggles: unchecked
					// becomes checked and checked becomes unchecked.
					if (!rows.remove(id)) {
						rows.add(id);
					}
					notifyDataSetChanged();
					// With nothing checked, the listener is skipped and the total shows 0
					// formatted by BaseApp.priceFormat.
					if (rows.isEmpty()) {
						totalPrice.setText(BaseApp.priceFormat(0));
					} else {
						v.setTag(rows);
						mChoose.onClick(v);
					}
				}
			});
			view.setTag(h);
		}
		HoldChild h = (HoldChild) view.getTag();
		Carts.CartItem c = getItem(position);
		h.add.setTag(c);
		h.minus.setTag(c);
		h.delete.setTag(c);
		h.choose.setTag(R.id.choose, c);
		h.choose.setChecked(rows.contains(c.rowID));
		h.title.setText(c.title);
		// Prices go through Utils.getPrice, so 12.5 displays as ￥12.50.
		h.offerPrice.setText("￥" + Utils.getPrice("" + c.offerPrice));
		h.number.setText("" + c.quantity);
		// Full http URLs are used as is; other paths get a fixed site prefix.
		String url = c.picUrl.startsWith("http") ? c.picUrl : "http://www.shop.example/" + c.picUrl;
		// On a cache miss, the placeholder shows until the download replaces it, as long as the
		// view still wants this URL.
		if (!mImageLoader.DisplayImage(url, h.picUrl, false)) {
			h.picUrl.setImageResource(R.drawable.pic_bg);
		}
		return view;
	}

	private class HoldChild {
		CheckBox choose;
		ImageView picUrl;
		TextView title;
		TextView offerPrice;
		TextView number;
		View add;
		View minus;
		View delete;
	}

	@Override
	public void onItemClick(AdapterView<?> av, View v, int position, long id) {
		// 下拉刷新列表带头部，位置要减去头部数
		position -= ((ListView) av).getHeaderViewsCount();
		// Clicks on header or footer rows fall outside the data range after the header offset and
		// are ignored. For example, with one header, position 1 opens item 0.
		if (position < 0 || position >= datas.size()) {
			return;
		}
		Carts.CartItem c = getItem(position);
		Intent i = new Intent(mContext, GoodsInfoAct.class);
		// The details page gets the entity name, and skuNum under the key sku.
		i.putExtra("commodityEntityName", c.commodityEntityName);
		i.putExtra("sku", c.skuNum);
		mContext.startActivity(i);
	}
}
