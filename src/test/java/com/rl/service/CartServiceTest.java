/*
 * Tests cart calls. Without a session every cart call ends in onLoginOut. A freshly registered
 * user then adds, lists, changes quantity and deletes a row.
 */
package com.rl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rl.model.Carts;

import org.junit.Test;

public class CartServiceTest extends ServiceTest {

	@Test
	public void loggedOutCartCallsAskForLogin() {
		assertEquals(OUT, add("100701", 1));
		assertEquals(OUT, call(h -> cart().listCart(h)));
		assertEquals(OUT, call(h -> cart().updateCartNums("ci1", 2, h)));
		assertEquals(OUT, call(h -> cart().deleteCartItem("ci1", h)));
	}

	@Test
	public void addListChangeQuantityAndDelete() {
		freshUser();
		assertEquals(1, add("100701", 2));
		// Adding the same SKU again merges into one row, so 2 + 1 gives a quantity of 3.
		assertEquals(1, add("100701", 1));
		// Asking beyond the stock yields success 0 and adds nothing, so the cart still has one
		// row.
		assertEquals(0, add("100301", 999));
		Carts c = call(h -> cart().listCart(h));
		assertEquals(1, c.cartItem.size());
		Carts.CartItem i = c.cartItem.get(0);
		assertEquals(3, i.quantity);
		// The payable total for three units, as the server computes it.
		assertEquals(179.7, c.payable.RMB, 0.001);

		assertEquals("修改成功", call(h -> cart().updateCartNums(i.rowID, 1, h)));
		assertEquals(1, row("100701").quantity);
		String past = call(h -> cart().updateCartNums(i.rowID, 999, h));
		// A quantity above stock is refused, and the payable check below confirms that the row
		// stayed at 1.
		assertTrue(past, past.startsWith("error:库存不足"));
		c = call(h -> cart().listCart(h));
		assertEquals(69.9, c.payable.RMB, 0.001);

		assertEquals("删除成功", call(h -> cart().deleteCartItem(i.rowID, h)));
		assertNull(row("100701"));
		// Deleting the same row a second time reports it as missing.
		assertEquals("error:no cart item " + i.rowID, call(h -> cart().deleteCartItem(i.rowID, h)));
	}
}
