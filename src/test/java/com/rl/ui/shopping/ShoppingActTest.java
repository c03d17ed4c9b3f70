package com.rl.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.rl.lv.R;
import com.rl.ui.LoginAct;
import com.rl.ui.MainAct;
import com.rl.ui.adpter.ShopListAdapter;
import com.rl.ui.home.GoodsInfoAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShoppingActTest extends CartFlow {

	private static ShopListAdapter adapter(ShoppingAct s) {
		return (ShopListAdapter) ((HeaderViewListAdapter) ((ListView) s.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter();
	}

	/** Clicks a control of cart row i as the list shows it. */
	private static void click(ShoppingAct s, int i, int id) {
		adapter(s).getView(i, null, (ListView) s.findViewById(R.id.listView)).findViewById(id).performClick();
	}

	private static void addFromProductPage(String entity, String sku) {
		GoodsInfoAct g = Robolectric.buildActivity(GoodsInfoAct.class, intent(GoodsInfoAct.class)
				.putExtra("commodityEntityName", entity).putExtra("sku", sku)).setup().get();
		settle(g);
		g.findViewById(R.id.addCart).performClick();
		g.findViewById(R.id.buyViewforaddcart).findViewById(R.id.ensureBuy).performClick();
		waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** C1: the cart tab lists two goods; choose, +, -, delete and checkout. */
	@Test
	public void cartTabChangesRowsAndChecksOut() {
		login(PHONE, PASSWORD);
		cart();
		addFromProductPage("P1007", "100701");
		addFromProductPage("P1003", "100301");
		MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
		main.findViewById(R.id.tab_2).performClick();
		ShoppingAct s = (ShoppingAct) main.getLocalActivityManager().getActivity("2");
		waitUntil(() -> adapter(s).getCount() == 2);
		assertEquals("￥258.90", text(s, R.id.totalPrice));
		// 只选 T 恤：59.90 加 10 元运费
		click(s, 1, R.id.choose);
		settle(s);
		assertEquals("￥69.90", text(s, R.id.totalPrice));
		assertEquals(1, adapter(s).getRows().size());
		click(s, 0, R.id.add);
		settle(s);
		assertEquals(2, adapter(s).getItem(0).quantity);
		assertEquals("￥318.80", text(s, R.id.totalPrice));
		click(s, 1, R.id.minus);
		assertEquals("最少选择一件", ShadowToast.getTextOfLatestToast());
		click(s, 1, R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(s);
		assertEquals(1, adapter(s).getCount());
		assertEquals("￥119.80", text(s, R.id.totalPrice));
		s.findViewById(R.id.nextBtn).performClick();
		settle(s);
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(TallyOrderAct.class.getName(), next.getComponent().getClassName());
		assertEquals(adapter(s).getItem(0).rowID, next.getStringExtra("ordItemIds"));
		s.findViewById(R.id.go_home).performClick();
		waitUntil(() -> main.findViewById(R.id.bg_1).getVisibility() == View.VISIBLE);
	}

	/** Logged out the cart asks for a login; an empty cart shows its empty view until a pull refreshes it. */
	@Test
	public void loggedOutEmptyAndPullToRefresh() {
		ShoppingAct s = Robolectric.buildActivity(ShoppingAct.class).setup().get();
		assertEquals(LoginAct.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		login(PHONE, PASSWORD);
		cart();
		ShoppingAct t = Robolectric.buildActivity(ShoppingAct.class).setup().get();
		View empty = t.findViewById(R.id.empty);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		cart("100301");
		ListView list = (ListView) t.findViewById(R.id.listView);
		for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 800},
				{MotionEvent.ACTION_UP, 800}}) {
			list.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		waitUntil(() -> adapter(t).getCount() == 1);
		assertEquals(View.INVISIBLE, empty.getVisibility());
		assertEquals("￥199.00", text(t, R.id.totalPrice));
	}

	/** Nothing chosen: total 0 and no checkout; + stops at the stock, and one - after that takes one off. */
	@Test
	public void nothingChosenAndStockBound() {
		login(PHONE, PASSWORD);
		cart("100402");
		ShoppingAct s = Robolectric.buildActivity(ShoppingAct.class).setup().get();
		waitUntil(() -> adapter(s).getCount() == 1);
		click(s, 0, R.id.choose);
		assertEquals("￥0.00", text(s, R.id.totalPrice));
		s.findViewById(R.id.nextBtn).performClick();
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		click(s, 0, R.id.add);
		settle(s);
		click(s, 0, R.id.add);
		settle(s);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("库存不足"));
		click(s, 0, R.id.minus);
		settle(s);
		assertEquals(1, adapter(s).getItem(0).quantity);
	}
}
