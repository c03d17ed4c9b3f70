/*
 * Variant of the purchase panel whose confirm adds the chosen sku and quantity to the cart through
 * the Commodity API and stays on the current screen instead of opening checkout.
 */
package com.rl.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.lormenix.core.share.models.Commodity;
import com.rl.db.AppShare;
import com.rl.lv.R;
import com.rl.tools.ToastManager;
import com.rl.ui.LoginAct;

/**
 * 加入购物车面板
 */
public class BuyViewForAddCart extends BuyView {

	public BuyViewForAddCart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void ensure() {
		final Context c = getContext();
		FACTORY.getCommodity(c).addToCart(getResources(), "" + num, cur.sku, new Commodity.CommodityGetHandler() {
			@Override
			public void onSuccees(Object o) {
				// Only the Integer 1 counts as added, which closes the panel; any other result is
				// reported as not enough stock and leaves the panel open.
				if (Integer.valueOf(1).equals(o)) {
					setVis(false);
					ToastManager.getInstance(c).showText("已加入购物车");
				} else {
					ToastManager.getInstance(c).showText("加入购物车失败，库存不足");
				}
			}

			@Override
			public void onSuccees(Object o, Object i) {
			}

			@Override
			public void onSuccees(Object o, Object i, Object x) {
			}

			@Override
			public void onError(String msg) {
				ToastManager.getInstance(c).showText(msg);
			}

			@Override
			public void onLoginOut(Object data) {
				// AppShare is cleared and the login screen is opened from this view's context; the
				// hosting screen is not closed.
				ToastManager.getInstance(c).showText(R.string.need_login);
				AppShare.clear(c);
				c.startActivity(new Intent(c, LoginAct.class));
			}

			@Override
			public void onGet(Commodity.Bean b) {
			}
		});
	}
}
