/*
 * Shared layer for the service tests: each request gets an H, which implements every model handler
 * interface and records the answer. call then waits for that answer and returns it cast to the
 * caller's type. map builds parameter maps. add, row, confirm and freshUser chain calls the way
 * screens do, such as adding to the cart, or registering by SMS and then logging in.
 */
package com.rl.service;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.AddressInfo;
import com.lormenix.core.share.models.Cart;
import com.lormenix.core.share.models.Commodity;
import com.lormenix.core.share.models.District;
import com.lormenix.core.share.models.Order;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.ShopTest;
import com.rl.model.BuyOrder;
import com.rl.model.Carts;
import com.rl.model.EntityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/** Calls the service models as the screens do and waits for the one answer. */
public abstract class ServiceTest extends ShopTest {

	/** The answer of onLoginOut (status 10000). */
	static final String OUT = "loginOut";

	/** Any handler of the models: keeps the value, "error:" + message, or OUT. */
	static final class H implements Cart.CartHandler, Cart.AllListHandler, Commodity.CommodityGetHandler,
			Order.alllistHandler, Order.ListOrderHandler, Order.ListOrderSendHandler, Order.ListOrderReciveHandler,
			Order.ListOrderCancelHandler, Order.signinOrderHandler, District.AddressListHandler,
			District.AddressDetailsHandler, District.SaveAddressHandler, District.DeleteAddressHandler,
			District.SetDefaultAddressAddressHandler, Account.MyYouHuiHandler, Account.ChooseYouHuiQuanHandler,
			Account.RegisterCheckPhoneHandler, Account.RegisterSendVerifycodeHandler,
			Account.RegisterCheckVerifycodeHandler, Account.RegisterSaveUserHandler, Account.ForgetPwdSendCodeHandler,
			Account.ForgetPwdModifyHandler {
		/**
		 * Holds the success value, "error:" plus the message, or OUT.
		 */
		Object v;
		/**
		 * Every callback sets this and waitUntil polls it; it is never reset, so one H serves one
		 * request.
		 */
		boolean done;

		/**
		 * A later callback would overwrite v, so the last answer wins.
		 */
		void set(Object o) {
			v = o;
			done = true;
		}

		public void onSuccees(Object o) { set(o); }
		/**
		 * For successes with several values, only the first one is kept.
		 */
		public void onSuccees(Object o, Object i) { set(o); }
		public void onSuccees(Object o, Object i, Object x) { set(o); }
		public void onSuccees(String s) { set(s); }
		public void onSuccees(ArrayList<EntityInfo> l) { set(l); }
		public void onSuccees(HashMap<String, String> m) { set(m); }
		public void onSuccees(AddressInfo a) { set(a); }
		public void onGet(Commodity.Bean b) { set(b); }
		public void onError(String m) { set("error:" + m); }
		/**
		 * Uses the ErrorMessage's string form.
		 */
		public void onError(ErrorMessage m) { set("error:" + m); }
		public void onLoginOut(Object d) { set(OUT); }
	}

	@SuppressWarnings("unchecked")
	static <T> T call(Consumer<H> request) {
		H h = new H();
		request.accept(h);
		waitUntil(() -> h.done);
		// The cast is unchecked: a wrong T fails at the caller's assignment, for example an
		// "error:" string where a Carts is expected.
		return (T) h.v;
	}

	@SuppressWarnings("unchecked")
	static <V> HashMap<String, V> map(Object... kv) {
		HashMap<String, V> m = new HashMap<>();
		// Reads keys and values in pairs, so map("a", 1, "b", 2) gives {a=1, b=2}. A duplicate key
		// keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}

	static Resources res() {
		return context().getResources();
	}

	static Cart cart() {
		return FACTORY.getCart(context());
	}

	/** Adds as BuyViewForAddCart does; the answer is the server's success (1, or 0 past the stock). */
	static Object add(String sku, int nums) {
		// The quantity is sent as a string.
		return call(h -> FACTORY.getCommodity(context()).addToCart(res(), "" + nums, sku, h));
	}

	/** The cart row of a SKU number (ShoppingAct's rowID), null when it is not in the cart. */
	static Carts.CartItem row(String sku) {
		Carts c = call(h -> cart().listCart(h));
		// The first row whose skuNum matches wins.
		return c.cartItem.stream().filter(i -> i.skuNum.equals(sku)).findFirst().orElse(null);
	}

	/** TallyOrderAct's confirm page for these cart rows. */
	static BuyOrder confirm(String ordItemIds) {
		return call(h -> cart().buyOrder(res(), "orderConfirm", ordItemIds, h));
	}

	/** Registers a new phone through the SMS flow as QuickRegistAct does, then logs in with it. */
	static String freshUser() {
		// The phone is 136 plus 8 zero-padded digits of the clock: a nanoTime / 1000 of
		// 12345678901234 gives 13678901234.
		String phone = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		Account a = FACTORY.getAccount(context());
		HashMap<String, String> r = call(h -> a.RegisterCheckPhone(res(), map("userName", phone, "mobile", phone), h));
		assertEquals("1", r.get("success"));
		// Note the field names: sending answers "succeed" = "100", while the check and save steps
		// use "succeed" and "success" with "1".
		r = call(h -> a.RegisterSendVerifycode(res(), map("phones", phone, "event", "register", "action", "dealSMS"), h));
		assertEquals("100", r.get("succeed"));
		// Reads the code the server sent from the system property named after the phone and the
		// event.
		String code = System.getProperty("shopserver.sms." + phone + ".register");
		r = call(h -> a.RegisterCheckVerifycode(res(), map("userId", phone, "mcode", code, "validateEvent", "register",
				"validateObject", phone, "validateType", "mobile"), h));
		assertEquals("1", r.get("succeed"));
		r = call(h -> a.RegisterSaveUser(res(), map("userType", "person", "userName", phone, "locked", "false",
				"realName", phone, "mobile", phone, "userPassword", "pw1234", "isMobileChecked", "true",
				"device", "app_android"), h));
		assertEquals("1", r.get("success"));
		return login(phone, "pw1234");
	}
}
