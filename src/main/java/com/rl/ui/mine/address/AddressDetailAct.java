/*
 * Shows one shipping address, fetched by its id, and lets the user delete it, make it the default,
 * or open it in the editor. init reads the "id" extra and asks the District service for the
 * details. The success callback copies the record into fields and text views, and keeps the whole
 * record in addressinfo so onPageNext can pass it to AddressEditAct. Delete, set-default and a
 * successful edit (request code 10) all end with RESULT_OK and finish. Failures only close the
 * progress indicator or show a toast.
 */
package com.rl.ui.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址详情
 */
public class AddressDetailAct extends AbsTitleNetFragmentAct implements View.OnClickListener {
	/**
	 * id comes from the launching intent. It is reused as the addressId of the delete and
	 * set-default calls, and copied into addressinfo before editing.
	 */
	private String id, street, districtState, districtCountry;
	private TextView firstNametext, mobiletext, phonetext, emailtext, districttext,
			districtLabeltext, defaultAddress, remarktext;
	private String firstName, mobile, phone, email, remark, districtLabel;
	/**
	 * Starts as an empty AddressInfo, so onPageNext always has a non-null record to send. The
	 * record returned by the detail request replaces it.
	 */
	private AddressInfo addressinfo = new AddressInfo();
	private LinearLayout delete;

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("地址详情");
		setTitleBtn("编辑");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_detail;
	}

	@Override
	protected void initView() {
		firstNametext = (TextView) findViewById(R.id.firstName);
		remarktext = (TextView) findViewById(R.id.remark);
		mobiletext = (TextView) findViewById(R.id.mobilephone);
		phonetext = (TextView) findViewById(R.id.phone);
		emailtext = (TextView) findViewById(R.id.email);
		districttext = (TextView) findViewById(R.id.district);
		districtLabeltext = (TextView) findViewById(R.id.districtLabel);
		delete = (LinearLayout) findViewById(R.id.delete);
		defaultAddress = (TextView) findViewById(R.id.defaultAddress);

		// Both clickable views share this activity's onClick, which dispatches on the view id.
		delete.setOnClickListener(this);
		defaultAddress.setOnClickListener(this);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// If the extra is absent, id is null and goes into the request map as null.
		id = getIntent().getStringExtra("id");

		final Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		// Both callbacks close the progress indicator, so it is dismissed whether the request
		// succeeds or fails.
		this.showProgress();
		District district = FACTORY.getDistrict(this);
		district.addressDetails(this.getResources(), map, new District.AddressDetailsHandler() {

			@Override
			public void onSuccees(AddressInfo ai) {
				addressinfo = ai;
				street = ai.street;
				firstName = ai.firstName;
				mobile = ai.mobile;
				phone = ai.phone;
				email = ai.email;
				districtLabel = ai.districtLabel;
				districtState = ai.disState;
				districtCountry = ai.disCountry;
				remark = ai.remark;
				firstNametext.setText(firstName);
				remarktext.setText(remark);
				mobiletext.setText(mobile);
				phonetext.setText(phone);
				emailtext.setText(email);
				// The street is shown in the view looked up as R.id.districtLabel, and the
				// district label in the one looked up as R.id.district.
				districtLabeltext.setText(street);
				districttext.setText(districtLabel);
				closeProgress();
			}

			@Override
			public void onError(String message) {
				closeProgress();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			this.showProgress();
			Map<String, String> map = new HashMap<String, String>();
			map.put("addressId", id);
			District district = FACTORY.getDistrict(this);
			district.deleteAddress(this.getResources(), map, new District.DeleteAddressHandler() {
				@Override
				public void onSuccees(String datas) {
					closeProgress();
					// Success is the reply string "1". Any other reply shows a toast and leaves
					// the page open.
					if (datas.equals("1")) {
						Intent intent = new Intent();
						// AddressListAct, which opened this page with request code 10, reloads its
						// list when it gets RESULT_OK. The empty intent carries no data.
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						ToastManager.getInstance(AddressDetailAct.this).showText("删除失败");
					}
				}

				@Override
				public void onError(String message) {
					closeProgress();
					ToastManager.getInstance(AddressDetailAct.this).showText("删除失败");
				}
			});
			break;
		case R.id.defaultAddress:
			Map<String, String> mapp = new HashMap<String, String>();
			mapp.put("addressId", id);
			this.showProgress();
			District districtt = FACTORY.getDistrict(this);
			// Same request shape as delete: the only key is addressId.
			districtt.setDefaultAddress(this.getResources(), mapp, new District.SetDefaultAddressAddressHandler() {

				@Override
				public void onSuccees(String datas) {
					closeProgress();
					if (datas.equals("1")) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						ToastManager.getInstance(AddressDetailAct.this).showText("设置失败");
					}
				}

				@Override
				public void onError(String message) {
					closeProgress();
					ToastManager.getInstance(AddressDetailAct.this).showText("设置失败");
				}
			});
			break;
		}
	}

	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}

	@Override
	protected boolean onPageNext() {
		// Clears the last district pick, so the editor keeps this address's region unless a new one is picked.
		getSharedPreferences("cityListAct", 0).edit().clear().commit();
		Intent intent = new Intent(this, AddressEditAct.class);
		intent.putExtra(AddressEditAct.EXTRA_KEY_TYPE, 1);
		Bundle mbundle = new Bundle();
		// The id from the intent is written onto the record because the editor takes
		// addressInfo.id as the addressId it sends.
		addressinfo.id = id;
		mbundle.putSerializable("addressinfo", addressinfo);
		intent.putExtras(mbundle);
		// Request code 10 is the one onActivityResult below checks.
		startActivityForResult(intent, 10);
		return super.onPageNext();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful save in the editor also closes this page, passing RESULT_OK on, so the list
		// reloads.
		if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
