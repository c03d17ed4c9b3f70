/*
 * Lists the current account's shipping addresses and serves two uses, chosen by the boolean extra
 * "chooseAddress". initView fetches the list, and the result replaces datas and is handed to
 * AddressListAdapter. In choose mode a tap makes that address the default and returns name, mobile
 * and a joined address string. Otherwise a tap opens AddressDetailAct. The title button opens
 * AddressEditAct in create mode, and any RESULT_OK for request code 10 repeats the same fetch.
 */
package com.rl.ui.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.lv.R;
import com.rl.tools.PreferenceUtils;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.AddressListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址列表
 */
public class AddressListAct extends AbsTitleNetFragmentAct implements View.OnClickListener {
	private ListView list;
	/**
	 * Holds the last fetched list. Item clicks index into it by position, so it must be the list
	 * last given to the adapter.
	 */
	private ArrayList<AddressInfo> datas = new ArrayList<AddressInfo>();
	private AddressListAdapter mAddressListAdapter;
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的收货地址");
		setTitleBtn("新增");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_list;
	}

	@Override
	protected void initView() {
		mAddressListAdapter = new AddressListAdapter(this);
		list = (ListView) findViewById(R.id.listView);
		list.setAdapter(mAddressListAdapter);

		// onActivityResult rebuilds these same three parameters; keep both in step.
		final Map<String, String> map = new HashMap<String, String>();
		map.put("entity", "account");
		map.put("addressType", "shipping");
		map.put("entityId", PreferenceUtils.getStringPreference("cosmosPassportId4session", this));
		this.showProgress();

		District district = FACTORY.getDistrict(this);
		district.addressList(this.getResources(), map, new District.AddressListHandler() {
			@Override
			public void onSuccees(Object o) {
				// The handler delivers an untyped Object that is cast to a list of AddressInfo.
				// Any other type throws ClassCastException here.
				datas = (ArrayList<AddressInfo>) o;
				ArrayList<JSONObject> jdata = new ArrayList<JSONObject>();
				JSONObject j = new JSONObject();
				for (int i = 0; i < datas.size(); i++) {
					String firstName = datas.get(i).firstName;
					String id = datas.get(i).id;
					String street = datas.get(i).street;
					String districtLabel = datas.get(i).districtLabel;
					String mobile = datas.get(i).mobile;
					try {
						j.put("firstName", firstName);
						j.put("id", id);
						j.put("street", street);
						j.put("districtLabel", districtLabel);
						j.put("mobile", mobile);
						jdata.add(j);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				try {
					// Exceptions from the adapter are caught and printed, so closeProgress below
					// still runs.
					mAddressListAdapter.setDatas(datas);
				} catch (Exception e) {
					e.printStackTrace();
				}
				closeProgress();
			}

			@Override
			public void onError(String message) {
				closeProgress();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				final AddressInfo address = datas.get(position);
				final String id = address.id;
				// Read from the launching intent on each tap. The default false means detail mode.
				boolean isChoose = getIntent().getBooleanExtra("chooseAddress", false);
				if (isChoose) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("addressId", id);
					showProgress();
					District district = FACTORY.getDistrict(AddressListAct.this);
					district.setDefaultAddress(AddressListAct.this.getResources(), map,
							new District.SetDefaultAddressAddressHandler() {

								@Override
								public void onSuccees(String datas) {
									closeProgress();
									// Only a "1" reply returns a result. Otherwise the page stays
									// open and no message is shown.
									if (datas.equals("1")) {
										Intent intent = new Intent();
										intent.putExtra("firstName", address.firstName);
										intent.putExtra("mobile", address.mobile);
										// All hyphens are removed from the district label and the
										// street is appended with no separator. Example: "A-B-C"
										// and "D 1" give "ABCD 1".
										intent.putExtra("address", address.districtLabel.replaceAll("-", "")
												+ address.street);

										setResult(Activity.RESULT_OK, intent);
										finish();
									}
								}

								@Override
								public void onError(String message) {
									closeProgress();
								}
							});

				} else {
					Intent intent = new Intent(AddressListAct.this, AddressDetailAct.class);
					intent.putExtra("id", id);
					// The detail page returns RESULT_OK after a delete, a set-default or an edit,
					// and each of these reloads the list.
					startActivityForResult(intent, 10);

				}
			}
		});

	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected boolean onPageNext() {
		// Clearing the picker's preferences makes the new form start with an empty label and code.
		SharedPreferences settings = getSharedPreferences("cityListAct", 0);
		SharedPreferences.Editor localEditor = settings.edit();
		localEditor.clear().commit();
		Intent i = new Intent(this, AddressEditAct.class);
		i.putExtra(AddressEditAct.EXTRA_KEY_TYPE, 0);
		startActivityForResult(i, 10);
		return super.onPageNext();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 10 with RESULT_OK comes from either the editor or the detail page. Both lead to a
		// full reload from the server, not a local update.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			District district = FACTORY.getDistrict(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("entity", "account");
			map.put("addressType", "shipping");
			map.put("entityId", PreferenceUtils.getStringPreference("cosmosPassportId4session", this));
			this.showProgress();
			// Same handling as the first fetch in initView. datas is replaced by the new list,
			// which then goes to the adapter.
			district.addressList(this.getResources(), map, new District.AddressListHandler() {
				@Override
				public void onSuccees(Object o) {
					datas.clear();
					datas = (ArrayList<AddressInfo>) o;
					ArrayList<JSONObject> jdata = new ArrayList<JSONObject>();
					JSONObject j = new JSONObject();
					for (int i = 0; i < datas.size(); i++) {
						String firstName = datas.get(i).firstName;
						String id = datas.get(i).id;
						String street = datas.get(i).street;
						String districtLabel = datas.get(i).districtLabel;
						String mobile = datas.get(i).mobile;
						try {
							j.put("firstName", firstName);
							j.put("id", id);
							j.put("street", street);
							j.put("districtLabel", districtLabel);
							j.put("mobile", mobile);
							jdata.add(j);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					try {
						mAddressListAdapter.setDatas(datas);
					} catch (Exception e) {
						e.printStackTrace();
					}
					closeProgress();
				}

				@Override
				public void onError(String message) {
					closeProgress();
				}
			});
		}
	}

	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}

	@Override
	public void onClick(View v) {
	}
}
