/*
 * Tests the order-list screens against the shop server: the all-orders list paged to its end, the
 * three state lists, cancelling and paying an unpaid order, and the adapter's own reload. The
 * static helpers are shared with OrderTrackTest. They read rows straight from the list's adapter,
 * treat the load-more footer as the last adapter item and page by selecting that footer. The
 * server's total is fetched separately so the fully paged list can be compared with it.
 */
package com.rl.ui.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Order;
import com.rl.ShopTest;
import com.rl.lv.R;
import com.rl.model.EntityInfo;
import com.rl.ui.adpter.AllOrderListAdapter;
import com.rl.ui.shopping.TallyOrderShowAct;
import com.rl.views.LoadMoreView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class OrderListTest extends ShopTest {

	@Before
	public void logIn() {
		login(PHONE, PASSWORD);
		// as on a phone: a list without a selection does not follow its footer
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
	}

	static ListView list(Activity a) {
		return a.findViewById(R.id.listView);
	}

	/** Order rows, without the load-more footer. */
	static int rows(ListView l) {
		// The adapter counts the footer too, so it is subtracted; for example 20 orders with one
		// footer give an adapter count of 21 and rows of 20.
		return l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	static View row(ListView l, int i) {
		// A fresh view is built for position i on every call, so it reflects the adapter's current
		// data, not what is on screen.
		return l.getAdapter().getView(i, null, l);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean shown(View v, int id) {
		return v.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static <T extends Activity> T open(Class<T> c, String command) {
		// command chooses the state list, "1" to "3" in these tests, while the all-orders screen
		// is opened with null. The helper returns only once the first page has rows.
		T a = Robolectric.buildActivity(c, intent(c).putExtra("command", command)).setup().get();
		waitUntil(() -> rows(list(a)) > 0);
		return a;
	}

	static LoadMoreView footer(ListView l) {
		// The footer sits at index rows(l), right after the last order.
		return (LoadMoreView) l.getAdapter().getView(rows(l), null, l);
	}

	/** Scrolls to the footer as a user does and waits for the next page (or the end). */
	static void more(ListView l) {
		int n = rows(l);
		// Selecting position n, the footer, brings it into view as scrolling to it would.
		l.setSelection(n);
		// The wait also ends when the footer reports no more pages, so a call on the last page
		// returns without new rows.
		waitUntil(() -> rows(l) > n || !footer(l).getMoreAble());
	}

	static int rowOf(ListView l, String orderNum) {
		for (int i = 0; i < rows(l); i++) {
			// Rows show the number after a four-character label, which is why callers take
			// substring(4) of the same text.
			if (text(row(l, i), R.id.orderids).equals("订单号：" + orderNum)) return i;
		}
		return -1;
	}

	/** All of the user's orders as the server has them now. */
	static int serverCount() {
		AtomicReference<ArrayList<EntityInfo>> got = new AtomicReference<>();
		// One page with a limit of 1000 asks for every order at once; the size of that list is the
		// total the paged screen must reach.
		FACTORY.getOrder(context()).alllist(null, new HashMap<>(Map.of("page", "1", "pageLimit", "1000")),
				new Order.alllistHandler() {
					public void onSuccees(ArrayList<EntityInfo> d) { got.set(d); }
					public void onError(String m) { fail(m); }
				});
		return await(got).size();
	}

	@Test
	public void d1AllOrdersPageToTheEndAndSignAShippedOne() {
		AllOrderListAct act = open(AllOrderListAct.class, null);
		ListView l = list(act);
		assertEquals("全部订单", ((TextView) act.findViewById(R.id.title_text)).getText().toString());
		// The first page holds 20 orders, and the footer still offers more.
		assertEquals(20, rows(l));
		assertTrue(footer(l).getMoreAble());
		while (footer(l).getMoreAble()) more(l);
		assertEquals(serverCount(), rows(l));

		// i walks forward to the first shipped row, so the server must hold at least one shipped
		// order.
		int i = 0;
		while (!text(row(l, i), R.id.statustitle).equals("待收货")) i++;
		View shipped = row(l, i);
		String num = text(shipped, R.id.orderids).substring(4);
		assertTrue(shown(shipped, R.id.trackBtn) && shown(shipped, R.id.signin) && !shown(shipped, R.id.pay));
		shipped.findViewById(R.id.signin).performClick();
		// Signing refreshes the list, so the row is found again by order number instead of by its
		// old index.
		waitUntil(() -> rowOf(l, num) >= 0 && text(row(l, rowOf(l, num)), R.id.statustitle).equals("已签收"));
		View signed = row(l, rowOf(l, num));
		assertTrue(shown(signed, R.id.trackBtn));
		assertFalse(shown(signed, R.id.signin) || shown(signed, R.id.cancel) || shown(signed, R.id.pay));
		signed.findViewById(R.id.trackBtn).performClick();
		Intent track = shadowOf(act).getNextStartedActivity();
		assertEquals(LogisticsAct.class.getName(), track.getComponent().getClassName());
		assertEquals(num, track.getStringExtra("orderNum"));

		// the row still says shipped: signing it again is refused
		shipped.findViewById(R.id.signin).performClick();
		waitUntil(() -> "签收失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void d2StateListsPageAndShowTheirButtons() {
		// Each pair holds a list command and the state title that the list and every row in it
		// must show.
		String[][] lists = {{"1", "待付款"}, {"2", "待发货"}, {"3", "待收货"}};
		for (String[] s : lists) {
			OrderListAct act = open(OrderListAct.class, s[0]);
			ListView l = list(act);
			assertEquals(s[1], ((TextView) act.findViewById(R.id.title_text)).getText().toString());
			assertEquals(20, rows(l));
			more(l);
			// More than 20 rows after one more() shows that each state list has at least a second
			// page.
			assertTrue(rows(l) > 20);
			for (int i = 0; i < rows(l); i++) assertEquals(s[1], text(row(l, i), R.id.statustitle));
			View r = row(l, 0);
			// Cancel and pay must show only in the unpaid list, and track and sign only in the
			// shipped list.
			assertEquals(s[0].equals("1"), shown(r, R.id.cancel) && shown(r, R.id.pay));
			assertEquals(s[0].equals("3"), shown(r, R.id.trackBtn) && shown(r, R.id.signin));
		}
	}

	@Test
	public void d2CancelUnpaidAfterConfirmAndPay() {
		OrderListAct act = open(OrderListAct.class, "1");
		ListView l = list(act);
		View r = row(l, 0);
		String num = text(r, R.id.orderids).substring(4);

		r.findViewById(R.id.pay).performClick();
		// Paying from the list starts the payment screen for a result with request code 666.
		ShadowActivity.IntentForResult pay = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(TallyOrderShowAct.class.getName(), pay.intent.getComponent().getClassName());
		assertEquals(666, pay.requestCode);

		r.findViewById(R.id.cancel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消订单吗？", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The cancelled order must leave the unpaid list, and the list must still have other rows
		// afterwards.
		waitUntil(() -> rowOf(l, num) < 0 && rows(l) > 0);

		// the stale row: a canceled order can't be canceled again
		r.findViewById(R.id.cancel).performClick();
		// The same row view is reused, so its cancel button still targets the cancelled order, and
		// the confirm dialog is accepted again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "取消失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void d1AdapterReloadKeepsOrderNumbersAndGoods() throws Exception {
		OrderListAct unpaid = open(OrderListAct.class, "1");
		View want = row(list(unpaid), 0);
		AllOrderListAct act = open(AllOrderListAct.class, null);
		ListView l = list(act);
		// The list wraps its adapter to carry the footer, so the observer goes on the wrapped
		// adapter, which is the one that notifies.
		BaseAdapter a = (BaseAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
		AtomicBoolean changed = new AtomicBoolean();
		a.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changed.set(true); }
		});
		// the adapter's own reload asks for the unpaid orders, as the 待付款 list does
		Method reload = AllOrderListAdapter.class.getDeclaredMethod("listForAdp");
		// listForAdp is private and is called by reflection; the flag set by the observer marks
		// when its reload has notified.
		reload.setAccessible(true);
		reload.invoke(a);
		waitUntil(changed::get);
		View got = row(l, 0);
		// After the reload the first row must match the unpaid list's first row, and both pay
		// buttons must start payment with the same orderId.
		assertEquals(text(want, R.id.orderids), text(got, R.id.orderids));
		assertEquals(text(want, R.id.totalGoods), text(got, R.id.totalGoods));
		want.findViewById(R.id.pay).performClick();
		got.findViewById(R.id.pay).performClick();
		assertEquals(shadowOf(unpaid).getNextStartedActivity().getStringExtra("orderId"),
				shadowOf(act).getNextStartedActivity().getStringExtra("orderId"));
	}
}
