/*
 * The first step of a province-city-district picker: it lists the top-level regions and opens
 * CityListAct for the chosen one. It calls District.getProvince with a fixed district code and
 * stores the result in data and the adapter. Tapping a row passes the province code and label as
 * the "code" and "label" extras. Like the later steps, it registers for the CLOSED broadcast in
 * initView and finishes when CountryListAct sends it; it unregisters in onDestroy.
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
import com.rl.ui.adpter.ProvinceListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvinceListAct extends AbsTitleNetFragmentAct implements View.OnClickListener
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

	private ProvinceListAdapter mProvinceListAdapter;

	@Override
	protected void initTitle()
	{
		setTitleText("省");
	}

	@Override
	protected int getContentView()
	{
		return R.layout.activity_province_list;
	}

	@Override
	protected void initView()
	{
		// Closed again by either getProvince callback.
		showProgress();
		// Registered so the CLOSED broadcast sent after the final pick also finishes this first
		// screen.
		registerReceiver(closeReceiver,new IntentFilter("CLOSED"));
		mProvinceListAdapter = new ProvinceListAdapter(this);

		ListView list=(ListView)findViewById(R.id.listView);
		list.setAdapter(mProvinceListAdapter);

		District district = FACTORY.getDistrict(this);
		HashMap<String,String> map = new HashMap<String,String>();
		// The only district code this screen sends; unlike the later steps it is fixed here rather
		// than read from an intent extra.
		map.put(
				"districtCode",
				"353000000000");
		district.getProvince(getResources(), map, new District.GetProvinceHandler()
		{
			@Override
			public void onSuccees(ArrayList<ProvinceInfo> datas)
			{
                // data is replaced because the click handler reads the picked row from it by
                // position.
                data = datas;
    			mProvinceListAdapter.setDatas(datas);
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
				ProvinceInfo info = data.get(position);
				String code = info.code;
				Intent intent = new Intent(
						ProvinceListAct.this,
						CityListAct.class);
				String label = info.label;
				// The keys "code" and "label" must match what CityListAct reads in its initView.
				intent.putExtra(
						"code",
						code);
				intent.putExtra(
						"label",
						label);
				startActivity(intent);
			}
		});
	}
	
	ArrayList<ProvinceInfo> data = new ArrayList<ProvinceInfo>();

	@Override
	protected void init(Bundle savedInstanceState)
	{
		// Uses mProvinceListAdapter from initView, so initView must have run first; real rows come
		// from getProvince.
		ArrayList<ProvinceInfo> list=new ArrayList<ProvinceInfo>();
		for (int i = 0; i < 10; i++)
		{
		}
		
		mProvinceListAdapter.setDatas(list);
		mProvinceListAdapter.setItemOnClickListener(new View.OnClickListener()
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
		// Opens AddressEditAct with type 0, then defers to the base class.
		HashMap<String,Object> maps = new HashMap<String,Object>();
		maps.put(
				AddressEditAct.EXTRA_KEY_TYPE,
				0);
		Model.startAct(getActivity(), AddressEditAct.class, maps);
		return super.onPageNext();
	}

	@Override
	public void onClick(View v)
	{
	}

	private BroadcastReceiver closeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any CLOSED broadcast finishes this screen along with the later picker steps.
			finish();
		}
	};

	@Override
	protected void onDestroy()
	{
		// A failed unregister is only logged, so super.onDestroy still runs.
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
