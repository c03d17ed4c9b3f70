/*
 * Tests orders: a coupon checkout creates an unpaid order that can then be cancelled, and order
 * lists are checked by state, page and sign-in. list maps a screen's order type to the matching
 * Order call, and find picks an order by sid or returns null.
 */
package com.rl.service;

import static com.rl.service.AccountServiceTest.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormenix.core.share.models.Order;
import com.rl.model.BuyOrder;
import com.rl.model.EntityInfo;
import com.rl.model.UpOrder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderServiceTest extends ServiceTest {

	static Order order() {
		return FACTORY.getOrder(context());
	}

	/** OrderListAct's pages: type 1 unpay, 2 paid, 3 shipped; AllOrderListAct's (type 0) all of them. */
	static ArrayList<EntityInfo> list(int type, int page, int limit) {
		// Page and limit are sent as strings.
		HashMap<String, Object> p = map("page", "" + page, "pageLimit", "" + limit);
		return call(h -> {
			if (type == 0) order().alllist(res(), p, h);
			else if (type == 1) order().listOrders(res(), p, h);
			else if (type == 2) order().listOrderSend(res(), p, h);
			else order().listOrderRecive(res(), p, h);
		});
	}

	static EntityInfo find(List<EntityInfo> l, String id) {
		return l.stream().filter(e -> e.sid.equals(id)).findFirst().orElse(null);
	}

	@Test
	public void couponCheckoutMakesUnpaidOrderThatCancels() {
		String id = login(PHONE, PASSWORD);
		assertEquals(1, add("100301", 1));
		String item = row("100301").rowID;
		BuyOrder before = confirm(item);
		assertNotNull(before.AddressId);
		// Takes the first unused coupon, so the account must have at least one.
		String code = codes(id, "1").get(0);
		BuyOrder chosen = call(h -> FACTORY.getAccount(context()).ChooseYouHuiQuan(map("code", code, "ordItemIds", item), h));
		// The server reports the coupon's discount as a negative amount.
		assertTrue(chosen.youhuiPrice < 0);
		// Applies the coupon to the item; afterwards the confirm total must equal the total that
		// was quoted when the coupon was chosen.
		assertEquals("1", call(h -> cart().beforeUpOrderNextAadd(code, item, h)));
		BuyOrder after = confirm(item);
		assertEquals(chosen.allPrice, after.allPrice);
		// The new total is the old total plus the negative discount: 100.0 with -10.0 gives 90.0.
		assertEquals(Double.parseDouble(before.allPrice) + after.youhuiPrice, Double.parseDouble(after.allPrice), 0.001);

		// Pre-check of the order and its address before it is submitted.
		UpOrder pre = call(h -> cart().beforeUpOrder(after.orderId, after.AddressId, h));
		assertEquals("1", pre.success);
		UpOrder up = call(h -> cart().upOrder("true", "false", "submit", after.orderId, item, "", "express", h));
		assertEquals("1", up.success);
		EntityInfo o = find(list(1, 1, 500), up.id);
		assertEquals("unpay 待付款", o.state + " " + o.stateName);
		assertEquals(Double.parseDouble(after.allPrice), Double.parseDouble(o.totalFee), 0.001);
		// Submitting removes the item from the cart and moves the coupon to state 2.
		assertNull(row("100301"));
		assertTrue(codes(id, "2").contains(code));

		assertEquals("1", call(h -> order().listOrderCancel(res(), map("orderId", up.id), h)));
		// A second cancel of the same order answers "0".
		assertEquals("0", call(h -> order().listOrderCancel(res(), map("orderId", up.id), h)));
		assertNull(find(list(1, 1, 500), up.id));
		// Cancelling puts the coupon back on the unused list.
		assertTrue(codes(id, "1").contains(code));
	}

	@Test
	public void listsByStateAndSignIn() {
		login(PHONE, PASSWORD);
		ArrayList<EntityInfo> all = list(0, 1, 500);
		// Indexed by list type; index 0 is unused because type 0 is the all-orders list.
		String[] states = {null, "unpay", "paid", "shipped"};
		for (int type = 1; type <= 3; type++) {
			ArrayList<EntityInfo> l = list(type, 1, 500);
			assertFalse(l.isEmpty());
			for (EntityInfo e : l) {
				assertEquals(states[type], e.state);
				// Each order's state must agree with its entry in the all-orders list.
				assertEquals(states[type], find(all, e.sid).state);
			}
		}
		EntityInfo paid = find(list(2, 1, 500), "o107");
		assertEquals("待发货", paid.stateName);
		assertFalse(paid.list.isEmpty());
		// With two orders per page, page 2 must start with a different order than page 1.
		assertNotEquals(list(0, 1, 2).get(0).sid, list(0, 2, 2).get(0).sid);
		// A paid order cannot be cancelled.
		assertEquals("0", call(h -> order().listOrderCancel(res(), map("orderId", "o107"), h)));

		String shipped = list(3, 1, 500).get(0).sid;
		// Signing for a paid order is refused, while a shipped order is accepted and moves to
		// state signIn.
		assertEquals("0", call(h -> order().signinOrder(res(), map("nextState", "signIn", "orderId", "o107"), h)));
		assertEquals("1", call(h -> order().signinOrder(res(), map("nextState", "signIn", "orderId", shipped), h)));
		assertNull(find(list(3, 1, 500), shipped));
		assertEquals("signIn", find(list(0, 1, 500), shipped).state);
	}
}
