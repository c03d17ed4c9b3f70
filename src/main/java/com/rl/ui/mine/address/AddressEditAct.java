/*
 * Form for creating a new shipping address or editing an existing one, chosen by the integer extra
 * EXTRA_KEY_TYPE: 1 means edit, with an AddressInfo passed as "addressinfo", and any other value
 * means create. Tapping the district field opens ProvinceListAct, and onResume reads the picked
 * label and code back from the "cityListAct" shared preferences. onPageNext trims the inputs,
 * requires name, mobile, district and street, then calls editAddress or saveAddress. On a "1"
 * reply it returns RESULT_OK and finishes. Both launching pages clear those preferences first, so
 * an earlier pick is not reused.
 */
package com.rl.ui.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.SmartShareFactory;
import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址修改
 */
public class AddressEditAct extends AbsTitleNetFragmentAct {
	/**
	 * 0, which is also what a missing extra reads as, opens the create form. 1 opens the edit
	 * form.
	 */
	public static final String EXTRA_KEY_TYPE = "type";
	private EditText remarkText, street, firstName, mobilephone, phone, email, districtlabel;
	/**
	 * code is the district code read from the picker preferences, and is empty until one is
	 * stored. id is the address being edited and stays null in create mode.
	 */
	private String code, id;
	/**
	 * Mirrors the type extra. It is set in both initTitle and init, and onPageNext branches on it.
	 */
	private int flag;
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();
	/**
	 * Lets onResume skip applying the stored label on its first run, so the district text filled
	 * in from the passed record is kept. Later runs follow a return from the picker.
	 */
	private boolean isFirst = true;

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		// getIntExtra defaults to 0, so a launch without the extra behaves as create.
		int type = getIntent().getIntExtra(EXTRA_KEY_TYPE, 0);
		flag = type;
		if (type == 0) {
			setTitleText("新增收货地址");
		} else {
			setTitleText("收货地址编辑");
		}
		setTitleBtn("保存");
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_address_edit;
	}

	@Override
	protected void initView() {
		remarkText = (EditText) findViewById(R.id.remark);
		firstName = (EditText) findViewById(R.id.firstName);
		mobilephone = (EditText) findViewById(R.id.mobilephone);
		phone = (EditText) findViewById(R.id.phone);
		email = (EditText) findViewById(R.id.email);
		districtlabel = (EditText) findViewById(R.id.district);
		street = (EditText) findViewById(R.id.street);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The picker is started with startActivity, not for a result. Its choice comes back only
		// through the shared preferences read in onResume.
		districtlabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressEditAct.this, ProvinceListAct.class);
				startActivity(intent);
			}
		});
		int type = getIntent().getIntExtra(EXTRA_KEY_TYPE, 0);
		flag = type;
		// In edit mode the serializable record must be present. Otherwise the field reads below
		// throw NullPointerException. Its id becomes the addressId for editAddress.
		if (flag == 1) {
			AddressInfo addressInfo = (AddressInfo) this
					.getIntent().getSerializableExtra("addressinfo");
			remarkText.setText(addressInfo.remark);
			firstName.setText(addressInfo.firstName);
			mobilephone.setText(addressInfo.mobile);
			phone.setText(addressInfo.phone);
			email.setText(addressInfo.email);
			districtlabel.setText(addressInfo.districtLabel);
			street.setText(addressInfo.street);
			id = addressInfo.id;
		}
	}

	public void fillText(AddressInfo address) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences settings = getSharedPreferences("cityListAct", 0);
		// Both values default to empty strings when nothing was stored, so code is "" in the
		// request until a district is picked.
		String label = settings.getString("label", "");
		code = settings.getString("code", "");
		// The district picked in ProvinceListAct is applied only when returning to this page
		if (!isFirst) {
			districtlabel.setText(label);
		}
		isFirst = false;
	}

	@Override
	protected boolean onPageNext() {
		District district = FACTORY.getDistrict(this);
		boolean isnext = false;
		// Edit branch; its validation matches the create branch below.
		if (flag == 1) {
			String remarkstr = remarkText.getText().toString().trim();
			String firstNamestr = firstName.getText().toString().trim();
			String mobilephonestr = mobilephone.getText().toString().trim();
			String phonestr = phone.getText().toString().trim();
			String emailstr = email.getText().toString().trim();
			String districtstr = districtlabel.getText().toString().trim();
			String streetstr = street.getText().toString().trim();
			// Only name, mobile, district and street are required; remark, phone and email may be
			// empty. Because the text is trimmed first, input of only spaces counts as empty.
			if (firstNamestr.length() < 1) {
				ToastManager.getInstance(this).showText("收货人不能为空");
				// Returning here skips the network request. The super call at the end is reached
				// only after a request has been started.
				return isnext;
			}
			if (mobilephonestr.length() < 1) {
				ToastManager.getInstance(this).showText("手机号码不能为空");
				return isnext;
			}
			if (districtstr.length() < 1) {
				ToastManager.getInstance(this).showText("所在区域不能为空");
				return isnext;
			}
			if (streetstr.length() < 1) {
				ToastManager.getInstance(this).showText("详细地址不能为空");
				return isnext;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("remark", remarkstr);
			map.put("firstName", firstNamestr);
			map.put("mobilephone", mobilephonestr);
			map.put("phone", phonestr);
			// The district goes out only as code. districtstr is checked for emptiness but not
			// sent.
			map.put("code", code);
			map.put("street", streetstr);
			map.put("email", emailstr);
			// addressId is the only key that differs from the create request.
			map.put("addressId", id);
			this.showProgress();
			district.editAddress(this.getResources(), map, new District.EditAddressHandler() {
				@Override
				public void onSuccees(String datas) {
					closeProgress();
					// On "1" the editor returns RESULT_OK, which makes AddressDetailAct finish and
					// AddressListAct reload.
					if (datas.equals("1")) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						ToastManager.getInstance(AddressEditAct.this).showText("修改失败");
					}
				}

				@Override
				public void onError(String message) {
					closeProgress();
					ToastManager.getInstance(AddressEditAct.this).showText("修改失败");
				}
			});
		} else {
			String remarkstr = remarkText.getText().toString().trim();
			String firstNamestr = firstName.getText().toString().trim();
			String mobilephonestr = mobilephone.getText().toString().trim();
			String phonestr = phone.getText().toString().trim();
			String emailstr = email.getText().toString().trim();
			String districtstr = districtlabel.getText().toString().trim();
			String streetstr = street.getText().toString().trim();
			if (firstNamestr.length() < 1) {
				ToastManager.getInstance(this).showText("收货人不能为空");
				return isnext;
			}
			if (mobilephonestr.length() < 1) {
				ToastManager.getInstance(this).showText("手机号码不能为空");
				return isnext;
			}
			if (districtstr.length() < 1) {
				ToastManager.getInstance(this).showText("所在区域不能为空");
				return isnext;
			}
			if (streetstr.length() < 1) {
				ToastManager.getInstance(this).showText("详细地址不能为空");
				return isnext;
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("remark", remarkstr);
			map.put("firstName", firstNamestr);
			map.put("mobilephone", mobilephonestr);
			map.put("phone", phonestr);
			map.put("code", code);
			map.put("street", streetstr);
			map.put("email", emailstr);
			this.showProgress();
			// saveAddress gets the same keys as editAddress, without addressId.
			district.saveAddress(this.getResources(), map, new District.SaveAddressHandler() {
				@Override
				public void onSuccees(String result) {
					closeProgress();
					if (result.equals("1")) {
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						ToastManager.getInstance(AddressEditAct.this).showText("新增失败");
					}
				}

				@Override
				public void onError(String message) {
					closeProgress();
					ToastManager.getInstance(AddressEditAct.this).showText("新增失败");
				}
			});
		}
		return super.onPageNext();
	}

	@Override
	protected boolean onPageBack() {
		return super.onPageBack();
	}
}
