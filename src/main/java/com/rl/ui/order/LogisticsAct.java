/*
 * Shows shipment tracking for one order. It reads orderId from the intent and requests the track
 * with action "expressService". It then shows the returned state, the "orderNum" extra and the
 * track entries in the list.
 */
package com.rl.ui.order;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Order;
import com.rl.lv.R;
import com.rl.model.WuLiu;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.LogisticsAdapter;

import java.util.HashMap;

public class LogisticsAct extends AbsTitleNetFragmentAct
{
	@Override
	protected int getTitleBarType()
	{
		return 2;
	}

	@Override
	protected void initTitle()
	{
		setTitleText("查看物流");
	}

	TextView state, number;
	ListView listView;
	LogisticsAdapter mLogisticsAdapter;

	@Override
	protected int getContentView()
	{
		return R.layout.activity_logistics;
	}

	@Override
	protected void initView()
	{
		state = (TextView) findViewById(R.id.state);
		number = (TextView) findViewById(R.id.number);
		listView = (ListView) findViewById(R.id.listView);
		mLogisticsAdapter = new LogisticsAdapter(this);

		listView.setAdapter(mLogisticsAdapter);
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// final so that the map's instance initializer below can capture it.
		final String orderId = getIntent().getStringExtra("orderId");
		showProgress();
		Order order = FACTORY.getOrder(this);
		order.listOrderTrack(getResources(), new HashMap<String, Object>()
		{
			{
				put("orderId", orderId);
				put("action", "expressService");
			}
		}, new Order.listOrderTrackHandler()
		{
			@Override
			public void onError(String string)
			{
				// On error the views keep whatever the layout already shows.
				closeProgress();
			}

			@Override
			public void onSuccees(Object result)
			{
				// The handler delivers an Object, and this cast expects it to be a WuLiu.
				WuLiu mWuLiu=(WuLiu)result;
				state.setText(mWuLiu.state);
				// The displayed number comes from the intent, not from the tracking result.
				String num = getIntent().getStringExtra("orderNum");
				number.setText(num);
				// The adapter shows the track entries from dataList.
				mLogisticsAdapter.setData(mWuLiu.dataList);
				closeProgress();
			}
		});
	}
}
