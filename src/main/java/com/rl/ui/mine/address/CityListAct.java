/*
 * Shows the cities under a province picked on the previous screen and passes the chosen one on to
 * CountryListAct. The province code and label arrive as the "code" and "label" extras. The code is
 * sent to District.getCity, and the result is stored in data and also given to the adapter, so a
 * row position indexes into data. Tapping a row sends the city's code and label, plus the province
 * label, to CountryListAct. A "CLOSED" broadcast finishes this screen; the receiver is registered
 * in initView and removed in onDestroy.
 */
package com.rl.ui.mine.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.lv.R;
import com.rl.tools.Model;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.CityListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListAct extends AbsTitleNetFragmentAct implements View.OnClickListener
{
	/**
	 * Source of the District lookup used in initView; all three picker screens obtain it the same
	 * way.
	 */
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();

	@Override
	protected int getTitleBarType()
	{
		return 7;
	}

	private CityListAdapter mCityListAdapter;

	@Override
	protected void initTitle()
	{
		setTitleText("市/区");
	}

	@Override
	protected int getContentView()
	{
		return R.layout.activity_province_list;
	}

	@Override
	protected void initView()
	{
		// The progress indicator stays up until getCity answers, and both its success and error
		// callbacks close it.
		showProgress();
		// Once registered, any broadcast with action CLOSED finishes this activity, which is how
		// CountryListAct closes the whole picker chain after a pick.
		registerReceiver(
				closeReceiver,
				new IntentFilter("CLOSED"));
		mCityListAdapter = new CityListAdapter(this);

		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mCityListAdapter);

		Intent startIntent = getIntent();
		code = startIntent.getStringExtra("code");
		provinceLabel = startIntent.getStringExtra("label");

		District district = FACTORY.getDistrict(this);
		HashMap<String, String> map = new HashMap<String, String>();
		// The province code is the key sent to getCity, so the reply is that province's city list.
		map.put("districtCode", code);
		district.getCity(getResources(), map, new District.GetCityHandler()
		{
			@Override
			public void onSuccees(ArrayList<CityInfo> datas)
			{
				// data is replaced as well as the adapter because the click handler below reads
				// rows from data by position; until this runs data is an empty list.
				data = datas;
				mCityListAdapter.setDatas(datas);
				closeProgress();
			}

			@Override
			public void onError(String message)
			{
				closeProgress();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id)
			{
				CityInfo info = data.get(position);
				String code = info.code;
				String label = info.label;
				Intent intent = new Intent(
						CityListAct.this,
						CountryListAct.class);
				intent.putExtra(
						"cityCode",
						code);
				intent.putExtra(
						"cityLabel",
						label);
				// The province label is forwarded so CountryListAct can build the combined
				// province-city-district label.
				intent.putExtra(
						"provinceLabel",
						provinceLabel);
				startActivity(intent);
			}
		});
	}

	private String code, provinceLabel;
	ArrayList<CityInfo> data = new ArrayList<CityInfo>();

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// mCityListAdapter is created in initView, so this relies on initView having run first;
		// the adapter gets an empty list here and rows appear only when getCity succeeds.
		ArrayList<CityInfo> list = new ArrayList<CityInfo>();
		for (int i = 0; i < 10; i++)
		{
		}

		mCityListAdapter.setDatas(list);
		mCityListAdapter.setItemOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
	}

	// 新增地址监听

	@Override
	protected boolean onPageNext()
	{
		// Opens AddressEditAct with type 0, then lets the base class handle the next-page action
		// as usual.
		HashMap<String, Object> maps = new HashMap<String, Object>();
		maps.put(
				AddressEditAct.EXTRA_KEY_TYPE,
				0);
		Model.startAct(
				getActivity(),
				AddressEditAct.class,
				maps);
		return super.onPageNext();
	}

	@Override
	public void onClick(View v)
	{
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(
				Context context,
				Intent intent)
		{
			finish();
		}
	};

	@Override
	protected void onDestroy()
	{
		// unregisterReceiver throws if the receiver is not registered; the catch only logs, so
		// super.onDestroy still runs.
		try
		{
			unregisterReceiver(closeReceiver);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
