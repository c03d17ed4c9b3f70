/*
 * Shows a list backed by OrderTrackAdapter, which init fills with 15 empty JSONObject rows;
 * tapping any row opens OrderDetailAct.
 */
package com.rl.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.tools.Model;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderTrackAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 查看物流界面
 * 
 */
public class OrderTrackingAct extends AbsTitleNetFragmentAct {

	private OrderTrackAdapter mOrderTrackAdapter;

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("查看物流");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_order_track;
	}

	@Override
	protected void initView() {
		// init hands data to this adapter, so initView must run before init.
		mOrderTrackAdapter = new OrderTrackAdapter(this);
		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mOrderTrackAdapter);
		// The handler ignores position and id, so every row opens the same screen.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The map stays empty, so no key-value pairs are supplied to Model.startAct.
				HashMap<String, Object> maps = new HashMap<String, Object>();
				Model.startAct(getActivity(), OrderDetailAct.class, maps);
			}
		});

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Placeholder entries until real tracking data is loaded
		ArrayList<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < 15; i++) {
			items.add(new JSONObject());
		}
		mOrderTrackAdapter.setDatas(items);
	}

}
