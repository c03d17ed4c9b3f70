/*
 * Shows the districts under a chosen city and stores the final pick of the province-city-district
 * chain. The city code, city label and province label arrive as extras. The city code is looked up
 * through District.getCity, and the result fills both data and the adapter. Tapping a row writes a
 * combined label and the district code to the "cityListAct" shared preferences, then broadcasts
 * CLOSED. That broadcast finishes this screen and every other picker screen registered for it. The
 * receiver is registered in initView and removed in onDestroy.
 */
package com.rl.ui.mine.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

public class CountryListAct extends AbsTitleNetFragmentAct implements View.OnClickListener
{
	/**
	 * Source of the District lookup used in initView.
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
		setTitleText("区/县");
	}

	@Override
	protected int getContentView()
	{
		return R.layout.activity_province_list;
	}

	@Override
	protected void initView()
	{
		// The progress indicator is closed by either getCity callback.
		showProgress();
		registerReceiver(
				closeReceiver,
				new IntentFilter("CLOSED"));
		mCityListAdapter = new CityListAdapter(this);

		ListView list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mCityListAdapter);

		Intent startIntent = getIntent();
		cityCode = startIntent.getStringExtra("cityCode");
		cityLabel = startIntent.getStringExtra("cityLabel");
		provinceLabel = startIntent.getStringExtra("provinceLabel");

		District district = FACTORY.getDistrict(this);
		HashMap<String, String> map = new HashMap<String, String>();
		// The city code is the key sent to getCity, so the reply lists that city's districts.
		map.put("districtCode", cityCode);
		district.getCity(getResources(), map, new District.GetCityHandler()
		{
			@Override
			public void onSuccees(ArrayList<CityInfo> datas)
			{
				// data must be replaced here because the click handler indexes it by row position;
				// before this callback it is empty.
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
				// 保存所选地区并关闭选择页面
				Intent closeIntent = new Intent("CLOSED");

				// Example of the stored label: provinceLabel "A", cityLabel "B" and a tapped row
				// labelled "C" give "A-B-C". Only the district code is kept; the province and city
				// codes are not stored.
				SharedPreferences preferences = getSharedPreferences(
						"cityListAct",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(
						"label",
						provinceLabel + "-" + cityLabel + "-" + label);
				editor.putString(
						"code",
						code);
				// commit writes synchronously, so the values are saved before the broadcast below
				// closes the picker screens.
				editor.commit();
				// Each activity registered for CLOSED finishes on receipt, this one included.
				sendBroadcast(closeIntent);
			}
		});
	}

	ArrayList<CityInfo> data = new ArrayList<CityInfo>();
	private String cityCode, cityLabel, provinceLabel;

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// Depends on mCityListAdapter having been created in initView; rows come from getCity, not
		// from this empty list.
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
		// Opens AddressEditAct with type 0 before the base class handles the next-page action.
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
			// Finishing on CLOSED is what dismisses this screen after a pick has been saved.
			finish();
		}
	};

	@Override
	protected void onDestroy()
	{
		// The catch only logs a failed unregister, so super.onDestroy always runs.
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
