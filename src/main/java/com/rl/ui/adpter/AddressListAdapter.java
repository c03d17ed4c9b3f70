/*
 * Binds each address to a recycled row through a view holder stored as the row's tag. setDatas
 * keeps the caller's list by reference, so later changes to it show after the next notify.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormenix.core.share.models.AddressInfo;
import com.rl.lv.R;

import java.util.ArrayList;

/**
 * 收货地址列表：收货人、手机、地区加街道
 */
public class AddressListAdapter extends BaseAdapter {
	private ArrayList<AddressInfo> datas = new ArrayList<AddressInfo>();
	private LayoutInflater mLayoutInflater;

	public AddressListAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setDatas(ArrayList<AddressInfo> newDatas) {
		this.datas = newDatas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AddressInfo getItem(int arg0) {
		return datas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are always 0; rows are identified by position only.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Holder fields are looked up once when a row is inflated; recycled rows reuse them and
		// only rebind text.
		if (view == null) {
			HoldChild h = new HoldChild();
			view = mLayoutInflater.inflate(R.layout.list_item_address, null);
			h.firstName = (TextView) view.findViewById(R.id.firstName);
			h.mobile = (TextView) view.findViewById(R.id.mobile);
			h.address = (TextView) view.findViewById(R.id.address);
			view.setTag(h);
		}
		HoldChild h = (HoldChild) view.getTag();
		// districtLabel must not be null, since the replaceAll below would throw.
		AddressInfo a = getItem(position);
		h.firstName.setText(a.firstName);
		h.mobile.setText(a.mobile);
		// 地区标签形如 "广东-深圳-南山"，去掉连字符后接街道
		h.address.setText(a.districtLabel.replaceAll("-", "") + a.street);
		return view;
	}

	private class HoldChild {
		TextView firstName;
		TextView mobile;
		TextView address;
	}
}
