/*
 * Order confirmation screen: it loads the order for the cart items passed in "ordItemIds", lets
 * the user pick a delivery address and a coupon in other screens, and submits the order. Every
 * server call goes through FACTORY.getCart with an OrderHandler subclass, which supplies the
 * shared error and logged-out handling while each call adds its own onSuccees. loadOrder sets
 * orderId and addressId, which onClick and submit depend on, and submission is refused until
 * addressId is set.
 */
package com.rl.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.rl.db.AppShare;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.model.BuyOrder;
import com.rl.model.UpOrder;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.ui.adpter.OrderBuyListAdapter;
import com.rl.ui.mine.address.AddressListAct;

/**
 * 确认订单：收货地址、商品、合计、优惠券，提交后进入 OrderResultAct
 */
public class TallyOrderAct extends AbsTitleNetFragmentAct implements View.OnClickListener {
	/**
	 * Request codes that onActivityResult uses to tell an address result from a coupon result.
	 */
	private static final int REQ_ADDRESS = 1, REQ_YOU = 2;
	private ImageLoaderHm<View> mImageLoaderHm;
	private OrderBuyListAdapter mOrderBuyListAdapter;
	private TextView consigneeName, consigneePhone, consigneeAddress, quanName, count, shippingFee, youhuiFee, totalPrice;
	/**
	 * ordItemIds comes from the intent; orderId and addressId are set only by loadOrder's success
	 * callback, so they stay null until the first load returns.
	 */
	private String ordItemIds, orderId, addressId;

	/** 出错提示；会话失效时转登录 */
	private abstract class OrderHandler implements Cart.CartHandler {
		@Override
		public void onError(String msg) {
			// Closes the progress shown before the request, so every failing call ends with the
			// spinner hidden; a null message falls back to the generic submit-failed text.
			closeProgress();
			ToastManager.getInstance(TallyOrderAct.this).showText(msg == null ? "提交订单失败" : msg);
		}

		@Override
		public void onLoginOut(Object data) {
			closeProgress();
			ToastManager.getInstance(TallyOrderAct.this).showText(R.string.need_login);
			// AppShare is cleared before the login screen opens, and this screen finishes so the
			// user does not return to it after logging in.
			AppShare.clear(TallyOrderAct.this);
			startActivity(new Intent(TallyOrderAct.this, LoginAct.class));
			finish();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_tally_order;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("确认订单");
	}

	@Override
	protected void initView() {
		consigneeName = (TextView) findViewById(R.id.consigneeName);
		consigneePhone = (TextView) findViewById(R.id.consigneePhone);
		consigneeAddress = (TextView) findViewById(R.id.consigneeAddress);
		quanName = (TextView) findViewById(R.id.quanName);
		count = (TextView) findViewById(R.id.count);
		shippingFee = (TextView) findViewById(R.id.shippingFee);
		youhuiFee = (TextView) findViewById(R.id.youhuiFee);
		totalPrice = (TextView) findViewById(R.id.totalPrice);
		findViewById(R.id.changeAdd).setOnClickListener(this);
		findViewById(R.id.quanChoose).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		mOrderBuyListAdapter = new OrderBuyListAdapter(this, mImageLoaderHm);
		((ListView) findViewById(R.id.listView)).setAdapter(mOrderBuyListAdapter);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		ordItemIds = getIntent().getStringExtra("ordItemIds");
		loadOrder();
	}

	/**
	 * Asks the server to confirm the order for ordItemIds and redraws every field from the reply;
	 * it runs at start and again after an address is chosen.
	 */
	private void loadOrder() {
		showProgress();
		FACTORY.getCart(this).buyOrder(getResources(), "orderConfirm", ordItemIds, new OrderHandler() {
			@Override
			public void onSuccees(Object data) {
				closeProgress();
				BuyOrder b = (BuyOrder) data;
				orderId = b.orderId;
				addressId = b.AddressId;
				// A null AddressId means the order has no address yet; only the name field shows a
				// prompt, and onClick keeps refusing the next button.
				if (addressId == null) {
					consigneeName.setText("请选择收货地址");
				} else {
					consigneeName.setText(b.consigneeName);
					consigneePhone.setText(b.consigneePhone);
					consigneeAddress.setText(b.consigneeAddress);
				}
				mOrderBuyListAdapter.setData(b.datas);
				count.setText("共" + b.allQuantity + "件商品");
				shippingFee.setText("￥" + Utils.getPrice(b.allShippingFee));
				youhuiFee.setText("￥" + Utils.getPrice("" + b.youhuiPrice));
				totalPrice.setText("￥" + Utils.getPrice(b.allPrice));
				// 已用优惠券时显示它的名字
				quanName.setText(b.nameYouHui.isEmpty() ? b.userCashCouponsLable + "张可用" : b.nameYouHui.trim());
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.changeAdd) {
			Intent i = new Intent(this, AddressListAct.class);
			i.putExtra("chooseAddress", true);
			startActivityForResult(i, REQ_ADDRESS);
		} else if (v.getId() == R.id.quanChoose) {
			Intent i = new Intent(this, ChooseYouAct.class);
			i.putExtra("ordItemIds", ordItemIds);
			startActivityForResult(i, REQ_YOU);
		} else if (addressId == null) {
			ToastManager.getInstance(this).showText("请选择收货地址");
		} else {
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick changes nothing on screen.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQ_ADDRESS) {
			// 选中的地址已被设为默认，重新加载以取得它的 id
			consigneeName.setText(data.getStringExtra("firstName"));
			consigneePhone.setText(data.getStringExtra("mobile"));
			consigneeAddress.setText(data.getStringExtra("address"));
			loadOrder();
		} else if (requestCode == REQ_YOU) {
			showProgress();
			// Sends the chosen coupon code for these items; on success the labels are filled from
			// the extras the coupon screen returned, not from the server reply, which is why data
			// is final.
			FACTORY.getCart(this).beforeUpOrderNextAadd(data.getStringExtra("code"), ordItemIds, new OrderHandler() {
				@Override
				public void onSuccees(Object o) {
					closeProgress();
					quanName.setText(data.getStringExtra("nameYouHui"));
					youhuiFee.setText("￥" + Utils.getPrice(data.getStringExtra("priceYouHui")));
					totalPrice.setText("￥" + Utils.getPrice(data.getStringExtra("allPrice")));
				}
			});
		}
	}

	/**
	 * Submits in two steps: beforeUpOrder checks the order and address, and only if its success is
	 * "1" does upOrder send the final submit. The progress stays shown across both calls and is
	 * closed by the final success or by onError.
	 */
	private void submit() {
		showProgress();
		final Cart cart = FACTORY.getCart(this);
		cart.beforeUpOrder(orderId, addressId, new OrderHandler() {
			@Override
			public void onSuccees(Object data) {
				UpOrder u = (UpOrder) data;
				if (!"1".equals(u.success)) {
					// The server may send the literal text "null" as info; it is mapped to null so
					// onError shows the default message.
					onError("null".equals(u.info) ? null : u.info);
					return;
				}
				cart.upOrder("true", "false", "submit", orderId, ordItemIds, "", "express", new OrderHandler() {
					@Override
					public void onSuccees(Object data) {
						closeProgress();
						String s = ((UpOrder) data).success;
						// The final step accepts success as either "1" or "true"; anything else
						// shows the generic failure and the screen stays open.
						if ("1".equals(s) || "true".equals(s)) {
							startActivity(new Intent(TallyOrderAct.this, OrderResultAct.class));
							finish();
						} else {
							onError(null);
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the image loader created in initView; the null check covers destruction before the
		// loader was created.
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
}
