/*
 * Exercises the shipping-address screens against the shop server: listing, adding through the
 * three-level region picker, viewing, editing, setting the default, deleting, choosing an address,
 * and the form's empty-field checks. Each screen is built from the intent the previous screen
 * started. The two maps remember each screen's start intent and controller, so a result can be
 * handed back to its opener and a form can be paused and resumed. Nothing delivers activity
 * results on its own here, so closes does that after each child finishes.
 */
package com.rl.ui.mine.address;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.cosmos.core.client.CosmosClient;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.ShopTest;
import com.rl.lv.R;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AddressTest extends ShopTest {

	/**
	 * All three tests work on the logged-in account's addresses, so the login runs before each
	 * one.
	 */
	@Before
	public void logIn() {
		login(PHONE, PASSWORD);
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listView);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void set(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Maps each opened screen to the intent that started it, so closes can return the result under
	 * that same intent.
	 */
	private final Map<Activity, Intent> startedWith = new HashMap<>();
	/**
	 * Keeps each opened screen's controller so pickRegion can cycle the form through pause and
	 * resume.
	 */
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Opens the screen from just started, of class c. */
	private <T extends Activity> T open(Activity from, Class<T> c) {
		// This takes the next started intent of from, which consumes it, so each click can be
		// opened only once. The class check makes a wrong navigation fail here rather than later.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		T a = ac.get();
		startedWith.put(a, i);
		controllers.put(a, ac);
		return a;
	}

	/** Clicks the row that shows label (in view id) once the list has loaded. */
	private static void tap(Activity a, int id, String label) {
		// Rows are rendered through the adapter as fresh views and matched by prefix. The first
		// row whose text begins with label is clicked, and if none matches the test fails with
		// label as its message.
		ListView l = list(a);
		waitUntil(() -> l.getCount() > 0);
		for (int i = 0; i < l.getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			if (((TextView) row.findViewById(id)).getText().toString().startsWith(label)) {
				// performItemClick calls the list's item listener directly, with no scrolling or
				// touch involved.
				l.performItemClick(row, i, 0);
				return;
			}
		}
		fail(label);
	}

	/** Waits until child closes with RESULT_OK and hands that to opener, as the system does. */
	private void closes(Activity child, Activity opener) {
		// The child must finish by itself with RESULT_OK. The opener then receives that code
		// together with an empty data intent.
		waitUntil(child::isFinishing);
		assertEquals(RESULT_OK, shadowOf(child).getResultCode());
		shadowOf(opener).receiveResult(startedWith.get(child), RESULT_OK, new Intent());
	}

	/** The detail screen of the list's row for name, loaded. */
	private AddressDetailAct detail(AddressListAct list, String name) {
		// The detail screen fills in its fields after it opens; waiting for the name makes later
		// reads see the loaded address.
		tap(list, R.id.firstName, name);
		AddressDetailAct d = open(list, AddressDetailAct.class);
		waitUntil(() -> text(d, R.id.firstName).equals(name));
		return d;
	}

	/** Picks a region through the picker pages that the form opens, and returns to the form. */
	private void pickRegion(Activity form, String province, String city, String district) {
		// The district field starts the picker, and each picker page starts the next one.
		form.findViewById(R.id.district).performClick();
		ProvinceListAct p = open(form, ProvinceListAct.class);
		tap(p, R.id.label, province);
		CityListAct c = open(p, CityListAct.class);
		tap(c, R.id.label, city);
		CountryListAct d = open(c, CountryListAct.class);
		tap(d, R.id.label, district);
		// Picking a district must finish all three picker pages. The form is then paused and
		// resumed so it can show the picked region.
		waitUntil(() -> p.isFinishing() && c.isFinishing() && d.isFinishing());
		controllers.get(form).pause().resume();
	}

	/** The street of the default address, as the server has it. */
	private static String defaultStreet() {
		// Reads the default street straight from the address-list call, independent of the
		// screens. On failure the error message is stored instead, so the caller's comparison
		// fails and shows that message.
		AtomicReference<String> got = new AtomicReference<>();
		CosmosClient.getClient().execute(context(), "scommerce", "SC_MOB_ADDRESS_LIST", new HashMap<>(),
				new CosmosHttpResponseHandler() {
					protected void onSuccess(int s, Header[] h, Result r, Page p) {
						// Only a row whose defaultAddress is exactly Boolean.TRUE sets the result.
						// The street is turned into text by concatenation, so a null street
						// becomes "null".
						for (Map<String, Object> row : r.getList())
							if (Boolean.TRUE.equals(row.get("defaultAddress"))) got.set("" + row.get("street"));
					}

					protected void onFailure(int s, Header[] h, ErrorMessage e) {
						got.set(e.getMessage());
					}
				});
		return await(got);
	}

	@Test
	public void d5AddThroughRegionPickerEditMakeDefaultDelete() {
		AddressListAct list = Robolectric.buildActivity(AddressListAct.class).setup().get();
		ListView l = list(list);
		waitUntil(() -> l.getCount() > 0);
		// before is the count after the first load, so the add can be checked as one more row and
		// the delete as a return to before.
		int before = l.getCount();
		list.findViewById(R.id.title_btn).performClick();
		// The add button must start the form for a result with request code 10; peeking leaves the
		// intent in place for open to consume.
		assertEquals(10, shadowOf(list).peekNextStartedActivityForResult().requestCode);
		AddressEditAct edit = open(list, AddressEditAct.class);
		assertEquals("新增收货地址", text(edit, R.id.title_text));
		set(edit, R.id.firstName, "王五");
		set(edit, R.id.mobilephone, "13800000009");
		set(edit, R.id.street, "体育西路3号");

		pickRegion(edit, "广东", "广州", "天河区");
		assertEquals("广东-广州-天河区", text(edit, R.id.district));
		edit.findViewById(R.id.title_btn).performClick();
		// The list is expected to reach one more row only after the form's RESULT_OK has been
		// delivered to it.
		closes(edit, list);
		waitUntil(() -> l.getCount() == before + 1);
		// The list's address column shows province, city, district and street run together with no
		// separators.
		tap(list, R.id.address, "广东广州天河区体育西路3号");

		AddressDetailAct d = open(list, AddressDetailAct.class);
		waitUntil(() -> text(d, R.id.firstName).equals("王五"));
		assertEquals("广东-广州-天河区", text(d, R.id.district));
		d.findViewById(R.id.title_btn).performClick();
		AddressEditAct change = open(d, AddressEditAct.class);
		assertEquals("收货地址编辑", text(change, R.id.title_text));
		assertEquals("体育西路3号", text(change, R.id.street));
		set(change, R.id.street, "体育西路4号");
		change.findViewById(R.id.title_btn).performClick();
		// Editing from the detail screen returns two levels: the form reports to the detail
		// screen, and the detail screen then closes and reports to the list.
		closes(change, d);
		closes(d, list);

		AddressDetailAct d2 = detail(list, "王五");
		// On the detail screen the street appears in districtLabel, while district holds the
		// joined region.
		assertEquals("体育西路4号", text(d2, R.id.districtLabel));
		assertEquals("广东-广州-天河区", text(d2, R.id.district));
		// Marking the address default closes the detail screen; the server must then name the
		// edited street as the default.
		d2.findViewById(R.id.defaultAddress).performClick();
		closes(d2, list);
		assertEquals("体育西路4号", defaultStreet());

		AddressDetailAct d3 = detail(list, "王五");
		d3.findViewById(R.id.delete).performClick();
		closes(d3, list);
		waitUntil(() -> l.getCount() == before);
	}

	@Test
	public void d5ChooseModeReturnsTheAddress() {
		// With the chooseAddress extra, tapping a row finishes the list with RESULT_OK, carrying
		// that row's mobile number and joined address as extras.
		AddressListAct list = Robolectric.buildActivity(AddressListAct.class,
				intent(AddressListAct.class).putExtra("chooseAddress", true)).setup().get();
		tap(list, R.id.firstName, "张三");
		waitUntil(list::isFinishing);
		Intent got = shadowOf(list).getResultIntent();
		assertEquals(RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("13800000000", got.getStringExtra("mobile"));
		assertEquals("广东深圳南山区科技园路1号", got.getStringExtra("address"));
	}

	@Test
	public void d5MissingConsigneeOrStreetWarnsAndEditKeepsTheDistrict() {
		AddressListAct list = Robolectric.buildActivity(AddressListAct.class).setup().get();
		list.findViewById(R.id.title_btn).performClick();
		AddressEditAct add = open(list, AddressEditAct.class);
		// With every field empty, the consignee message is the one shown.
		add.findViewById(R.id.title_btn).performClick();
		assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
		set(add, R.id.firstName, "王五");
		set(add, R.id.mobilephone, "13800000009");
		pickRegion(add, "北京", "北京市", "朝阳区");
		// Name, phone and region are filled but the street is not, so the street check stops the
		// save and the form stays open.
		add.findViewById(R.id.title_btn).performClick();
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// edit 李四 without picking a region again, after the region picked above: the form sends an empty code
		AddressDetailAct d = detail(list, "李四");
		d.findViewById(R.id.title_btn).performClick();
		AddressEditAct edit = open(d, AddressEditAct.class);
		String street = text(edit, R.id.street);
		set(edit, R.id.street, " ");
		edit.findViewById(R.id.title_btn).performClick();
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		set(edit, R.id.street, street);
		edit.findViewById(R.id.title_btn).performClick();
		closes(edit, d);
		closes(d, list);
		// Opening 李四 again shows its stored region survived a save made without picking a region.
		assertEquals("浙江-杭州-西湖区", text(detail(list, "李四"), R.id.district));
	}
}
