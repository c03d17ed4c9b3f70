package com.rl.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.rl.lv.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TallyOrderShowActTest extends CartFlow {

	/** C6: the new order opened from the unpaid list; WeChat answers unpaid, so it stays open and payable. */
	@Test
	public void newOrderFromTheListStaysUnpaid() {
		login(PHONE, PASSWORD);
		assertEquals(OrderResultAct.class.getName(), placeOrder(cart("100701").get(0)).getComponent().getClassName());
		Intent i = fromList("1", 0, R.id.pay);
		assertEquals("unpay", i.getStringExtra("state"));
		TallyOrderShowAct s = show(i);
		assertEquals("共1件商品", text(s, R.id.count));
		assertEquals("￥69.90", text(s, R.id.totalPrice));
		assertEquals(1, ((LinearLayout) s.findViewById(R.id.goodsList)).getChildCount());
		s.findViewById(R.id.pay).performClick();
		settle(s);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// 仍是待付款：再付一次，服务端照常建支付单；这次让微信替身答已付
		WXAPIFactory.setAnswerPaid(true);
		try {
			s.findViewById(R.id.pay).performClick();
			settle(s);
		} finally {
			WXAPIFactory.setAnswerPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		assertTrue(s.isFinishing());
	}

	/** A paid order opened from its list offers no payment. */
	@Test
	public void paidOrderHasNoPay() {
		login(PHONE, PASSWORD);
		assertEquals(View.GONE, show(fromList("2", 0, R.id.ll)).findViewById(R.id.pay).getVisibility());
	}
}
