/*
 * Covers two tracking paths: the logistics screen opened from a shipped order's track button, and
 * the tracking list leading to an order detail whose submit runs through the pay dialogs. It
 * reuses the static helpers from OrderListTest. answer drives the dialog exchange. Given an
 * activity, it submits and waits for a new dialog that is not a progress dialog. Without one, it
 * answers whatever dialog is latest, which is the follow-up opened by the previous answer.
 */
package com.rl.ui.order;

import static com.rl.ui.order.OrderListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.rl.ShopTest;
import com.rl.lv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTrackTest extends ShopTest {

	@Test
	public void d3TrackingOfAShippedOrder() {
		login(PHONE, PASSWORD);
		OrderListAct orders = open(OrderListAct.class, "3");
		row(list(orders), 0).findViewById(R.id.trackBtn).performClick();
		Intent i = shadowOf(orders).getNextStartedActivity();
		// The logistics screen is built from the track intent, so it receives the orderNum extra
		// checked below.
		LogisticsAct act = Robolectric.buildActivity(LogisticsAct.class, i).setup().get();
		ListView l = list(act);
		waitUntil(() -> l.getAdapter().getCount() > 0);
		// The text helper takes a view, so the screen's fields are read through its decor view.
		assertEquals("待收货", text(act.getWindow().getDecorView(), R.id.state));
		assertEquals(i.getStringExtra("orderNum"), text(act.getWindow().getDecorView(), R.id.number));
		// Four steps are expected, newest first: the top step is shown in red and the
		// order-submitted step comes last.
		assertEquals(4, l.getAdapter().getCount());
		TextView latest = row(l, 0).findViewById(R.id.content);
		assertEquals("快件已到达深圳转运中心", latest.getText().toString());
		assertEquals(act.getResources().getColor(R.color.red), latest.getCurrentTextColor());
		assertEquals("订单已提交", text(row(l, 3), R.id.content));
	}

	@Test
	public void d4TrackingListToOrderDetailSubmitAndPay() {
		OrderTrackingAct track = Robolectric.buildActivity(OrderTrackingAct.class).setup().get();
		ListView l = list(track);
		// The tracking list shows 15 rows, and the first row's order-number text is only the label
		// with nothing after it.
		assertEquals(15, l.getCount());
		assertEquals("订单号：", text(row(l, 0), R.id.orderids));
		l.performItemClick(row(l, 2), 2, 0);
		Intent i = shadowOf(track).getNextStartedActivity();
		OrderDetailAct act = Robolectric.buildActivity(OrderDetailAct.class, i).setup().get();
		// The detail screen's list starts empty.
		assertEquals(0, list(act).getCount());

		// Each answer returns the message of the dialog it answered. Declining the payment dialog
		// brings up the give-up question, declining that brings the payment dialog back, and
		// accepting it gives up with a toast. A second submit, accepted, ends in the success
		// toast.
		assertEquals("支付宝支付", answer(act, AlertDialog.BUTTON_NEGATIVE));
		assertEquals("是否放弃付款？", answer(null, AlertDialog.BUTTON_NEGATIVE));
		assertEquals("支付宝支付", answer(null, AlertDialog.BUTTON_NEGATIVE));
		assertEquals("是否放弃付款？", answer(null, AlertDialog.BUTTON_POSITIVE));
		assertEquals("取消付款，待付款订单详情", ShadowToast.getTextOfLatestToast());
		assertEquals("支付宝支付", answer(act, AlertDialog.BUTTON_POSITIVE));
		waitUntil(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Submits first when act is given; answers the dialog then showing and gives its message. */
	private static String answer(OrderDetailAct act, int button) {
		// before records the latest dialog, so after a submit only a different dialog counts as
		// the answer.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (act != null) act.findViewById(R.id.nextBtn).performClick();
		// With act null the condition holds at once and the latest dialog is used as it is; a
		// ProgressDialog counts as not yet ready.
		waitUntil(() -> act == null || ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		// Idling the main looper runs what the click posted, so the next dialog or toast is in
		// place when the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(d).getMessage().toString();
	}
}
