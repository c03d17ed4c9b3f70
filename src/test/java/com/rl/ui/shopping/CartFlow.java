/*
 * Helpers for checkout tests. They set up the cart through the same cart and commodity calls the
 * app uses, then build the order confirmation, order list and payment screens from real intents.
 * Server calls report through Answer, which turns each callback into one stored value that get
 * waits for. cart deletes every existing row before adding, so each test starts with exactly the
 * given skus.
 */
package com.rl.ui.shopping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.lormenix.core.share.models.Commodity;
import com.rl.ShopTest;
import com.rl.lv.R;
import com.rl.model.Carts;
import com.rl.ui.order.OrderListAct;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Cart set-up for the checkout tests, through the app's own cart calls. */
public abstract class CartFlow extends ShopTest {

	/** Answer of one cart call: the data, "error:…" or "loginOut". */
	static class Answer implements Cart.CartHandler, Cart.AllListHandler, Commodity.CommodityGetHandler {
		/**
		 * got holds the answer. The two- and three-argument successes and onGet leave it
		 * untouched, so a call that reports only through them leaves get waiting.
		 */
		final AtomicReference<Object> got = new AtomicReference<>();
		/**
		 * A null result is stored as an empty string, so the reference is set even when the data
		 * is null.
		 */
		public void onSuccees(Object d) { got.set(d == null ? "" : d); }
		public void onSuccees(Object o, Object i) { }
		public void onSuccees(Object o, Object i, Object x) { }
		public void onGet(Commodity.Bean b) { }
		/**
		 * Errors are stored with an "error:" prefix, so a failed comparison shows the server
		 * message.
		 */
		public void onError(String m) { got.set("error:" + m); }
		public void onLoginOut(Object d) { got.set("loginOut"); }
		Object get() { return await(got); }
	}

	/** Empties the cart, adds one of each sku as the add-to-cart panel does; the cart's row ids. */
	protected static List<String> cart(String... skus) {
		Cart cart = FACTORY.getCart(context());
		// Each delete is awaited before the next starts, so rows are removed one at a time.
		for (String row : rows()) {
			Answer a = new Answer();
			cart.deleteCartItem(row, a);
			a.get();
		}
		for (String sku : skus) {
			Answer a = new Answer();
			// Every add must answer 1, so an error or logout string fails the set-up at once.
			FACTORY.getCommodity(context()).addToCart(context().getResources(), "1", sku, a);
			assertEquals(1, a.get());
		}
		// The ids are read back after the adds, so they are the server's row ids in the cart's own
		// order.
		return rows();
	}

	protected static List<String> rows() {
		Answer a = new Answer();
		FACTORY.getCart(context()).listCart(a);
		List<String> ids = new ArrayList<>();
		// If listCart answers with an error or logout string, the cast to Carts fails.
		for (Carts.CartItem c : ((Carts) a.get()).cartItem) {
			ids.add(c.rowID);
		}
		return ids;
	}

	/** Waits until the screen's progress layer is gone. */
	protected static void settle(Activity a) {
		// R.id.text is treated as the progress layer: the screen counts as settled once that view
		// is absent or not shown.
		waitUntil(() -> { View p = a.findViewById(R.id.text); return p == null || !p.isShown(); });
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static TallyOrderAct open(String ordItemIds) {
		TallyOrderAct t = Robolectric.buildActivity(TallyOrderAct.class,
				intent(TallyOrderAct.class).putExtra("ordItemIds", ordItemIds)).setup().get();
		settle(t);
		return t;
	}

	/** Submits a checkout of these cart rows as TallyOrderAct does; the screen it opens. */
	protected static Intent placeOrder(String ordItemIds) {
		TallyOrderAct t = open(ordItemIds);
		t.findViewById(R.id.nextBtn).performClick();
		settle(t);
		// After settling, this returns the screen the submit started, or null if the submit
		// started nothing.
		return shadowOf(t).getNextStartedActivity();
	}

	/** Opens order list "command", taps the control of row i and gives the intent it starts. */
	protected static Intent fromList(String command, int i, int id) {
		OrderListAct l = Robolectric.buildActivity(OrderListAct.class,
				intent(OrderListAct.class).putExtra("command", command)).setup().get();
		ListView list = (ListView) l.findViewById(R.id.listView);
		// The wait asks for more than i+1 items, so row i exists with the load-more footer still
		// after it.
		waitUntil(() -> list.getAdapter().getCount() > i + 1);
		list.getAdapter().getView(i, null, list).findViewById(id).performClick();
		// The tapped control is expected to start its screen for a result, and the intent of that
		// start is returned.
		return shadowOf(l).getNextStartedActivityForResult().intent;
	}

	protected static TallyOrderShowAct show(Intent i) {
		TallyOrderShowAct s = Robolectric.buildActivity(TallyOrderShowAct.class, i).setup().get();
		settle(s);
		return s;
	}
}
