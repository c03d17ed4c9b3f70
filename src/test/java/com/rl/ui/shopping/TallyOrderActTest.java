package com.rl.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.AddressInfo;
import com.rl.lv.R;
import com.rl.model.EnsureOrder;
import com.rl.model.You;
import com.rl.ui.LoginAct;
import com.rl.ui.mine.address.AddressListAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TallyOrderActTest extends CartFlow {

	/** Taps row i of the screen's list and hands what the screen returns back to the checkout. */
	private static Intent pick(TallyOrderAct t, Activity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() > i);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		waitUntil(a::isFinishing);
		ShadowActivity sa = shadowOf(a);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		shadowOf(t).receiveResult(shadowOf(t).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, sa.getResultIntent());
		settle(t);
		return sa.getResultIntent();
	}

	private static <T extends Activity> T next(TallyOrderAct t, Class<T> cls) {
		Intent i = shadowOf(t).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** C2, C4: the chosen items with the default address; another address chosen; submitted. */
	@Test
	public void checkoutToAnotherAddress() {
		login(PHONE, PASSWORD);
		List<String> rows = cart("100701");
		TallyOrderAct t = open(rows.get(0));
		assertEquals("共1件商品", text(t, R.id.count));
		assertEquals("￥10.00", text(t, R.id.shippingFee));
		assertEquals("￥69.90", text(t, R.id.totalPrice));
		assertTrue(text(t, R.id.quanName).endsWith("张可用"));
		String before = text(t, R.id.consigneeName);
		t.findViewById(R.id.changeAdd).performClick();
		AddressListAct a = next(t, AddressListAct.class);
		assertTrue(shadowOf(t).peekNextStartedActivityForResult().intent.getBooleanExtra("chooseAddress", false));
		ListView list = (ListView) a.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() > 1);
		int other = before.equals(((AddressInfo) list.getAdapter().getItem(0)).firstName) ? 1 : 0;
		Intent chosen = pick(t, a, other);
		assertFalse(before.equals(chosen.getStringExtra("firstName")));
		assertEquals(chosen.getStringExtra("firstName"), text(t, R.id.consigneeName));
		assertEquals(chosen.getStringExtra("mobile"), text(t, R.id.consigneePhone));
		t.findViewById(R.id.nextBtn).performClick();
		settle(t);
		Intent result = shadowOf(t).getNextStartedActivity();
		assertEquals(OrderResultAct.class.getName(), result.getComponent().getClassName());
		assertTrue(t.isFinishing());
		OrderResultAct r = Robolectric.buildActivity(OrderResultAct.class, result).setup().get();
		assertEquals("提交订单成功", text(r, R.id.title_text));
		assertFalse(rows().contains(rows.get(0)));
	}

	/** C3: an unused coupon is applied to the items, lowers the total and goes with the new order. */
	@Test
	public void couponLowersTheTotal() {
		login(PHONE, PASSWORD);
		TallyOrderAct t = open(cart("100301").get(0));
		assertEquals("￥199.00", text(t, R.id.totalPrice));
		t.findViewById(R.id.quanChoose).performClick();
		ChooseYouAct c = next(t, ChooseYouAct.class);
		ListView list = (ListView) c.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		You y = (You) list.getAdapter().getItem(0);
		assertTrue(y.label.startsWith("满减券"));
		Intent got = pick(t, c, 0);
		double off = Double.parseDouble(y.label.replaceAll("\\D", ""));
		assertEquals(y.code, got.getStringExtra("code"));
		assertEquals(y.label, got.getStringExtra("nameYouHui"));
		assertEquals(-off, Double.parseDouble(got.getStringExtra("priceYouHui")), 0.001);
		assertEquals(199 - off, Double.parseDouble(got.getStringExtra("allPrice")), 0.001);
		assertEquals(y.label, text(t, R.id.quanName));
		assertEquals(String.format("￥%.2f", 199 - off), text(t, R.id.totalPrice));
		// back in checkout, the kept coupon is named
		assertEquals(y.label, text(open(t.getIntent().getStringExtra("ordItemIds")), R.id.quanName));
		t.findViewById(R.id.nextBtn).performClick();
		settle(t);
		assertEquals(OrderResultAct.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		TallyOrderShowAct s = show(fromList("1", 0, R.id.ll));
		assertEquals(y.label, text(s, R.id.youhuiFeeName));
		assertEquals(String.format("￥%.2f", off), text(s, R.id.youhuiFee));
		assertEquals(String.format("￥%.2f", 199 - off), text(s, R.id.totalPrice));
	}

	/** C2: a row reused for other goods shows them and opens their product page. */
	@Test
	public void reusedRowShowsItsOwnGoods() {
		login(PHONE, PASSWORD);
		List<String> rows = cart("100701", "101001");
		TallyOrderAct t = open(String.join(",", rows));
		ListView list = (ListView) t.findViewById(R.id.listView);
		EnsureOrder second = (EnsureOrder) list.getAdapter().getItem(1);
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(second.title, ((TextView) row.findViewById(R.id.title)).getText().toString());
		row.findViewById(R.id.ll).performClick();
		assertEquals(second.skuNum, shadowOf(t).getNextStartedActivity().getStringExtra("sku"));
	}

	/** Without a session the checkout sends to the login. */
	@Test
	public void checkoutWithoutSessionGoesToLogin() {
		TallyOrderAct t = open("ci1");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginAct.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
		assertTrue(t.isFinishing());
	}
}
