/*
 * Order detail screen that loads one order by the "orderId" extra, lays out its delivery details,
 * amounts and goods rows, and offers WeChat payment for orders whose "state" extra is "unpay".
 * Payment is a chain of three cart requests, each started only from the previous one's success,
 * ending with a PayReq sent through the WeChat SDK. The loaded order in info is shared by the
 * display code and by pay, which charges its contractedAmount.
 */
package com.rl.ui.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.core.share.models.Cart;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.db.AppShare;
import com.rl.fwimageload.ImageLoaderHm;
import com.rl.lv.R;
import com.rl.lv.wxapi.Constant;
import com.rl.model.EnsureOrderInfo;
import com.rl.model.PayOrder;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;
import com.rl.ui.LoginAct;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订单详情：收货信息、商品、金额；待付款订单可用微信支付
 */
public class TallyOrderShowAct extends AbsTitleNetFragmentAct {
	private ImageLoaderHm<View> mImageLoaderHm;
	private String orderId;
	/**
	 * Null until buyOrderSpecial succeeds; pay does nothing while it is null.
	 */
	private EnsureOrderInfo info;

	/** 出错提示；会话失效时转登录 */
	private abstract class OrderHandler implements Cart.CartHandler {
		@Override
		public void onError(String msg) {
			// Closes the progress for whichever request failed, including the initial load; a null
			// message shows the generic payment-failed text.
			closeProgress();
			ToastManager.getInstance(TallyOrderShowAct.this).showText(msg == null ? "支付失败" : msg);
		}

		@Override
		public void onLoginOut(Object data) {
			closeProgress();
			ToastManager.getInstance(TallyOrderShowAct.this).showText(R.string.need_login);
			AppShare.clear(TallyOrderShowAct.this);
			startActivity(new Intent(TallyOrderShowAct.this, LoginAct.class));
			finish();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_tally_order_show;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("订单详情");
	}

	@Override
	protected void initView() {
		mImageLoaderHm = new ImageLoaderHm<View>(this, 750);
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		orderId = getIntent().getStringExtra("orderId");
		// The pay button shows only when the state extra is exactly "unpay"; a missing extra hides
		// it.
		findViewById(R.id.pay).setVisibility("unpay".equals(getIntent().getStringExtra("state")) ? View.VISIBLE : View.GONE);
		showProgress();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		FACTORY.getCart(this).buyOrderSpecial(getResources(), map, new OrderHandler() {
			@Override
			public void onSuccees(Object data) {
				closeProgress();
				info = (EnsureOrderInfo) data;
				show();
			}
		});
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/**
	 * Fills every field from info; goodsList is emptied first so a repeated call does not stack
	 * duplicate rows.
	 */
	private void show() {
		setText(R.id.consigneeName, info.firstName);
		setText(R.id.consigneePhone, info.mobile);
		setText(R.id.consigneeAddress, info.allAddress);
		setText(R.id.count, "共" + info.quantity + "件商品");
		setText(R.id.price, "￥" + Utils.getPrice(info.total));
		setText(R.id.shippingFee, "￥" + Utils.getPrice(info.shippingFee));
		setText(R.id.youhuiFeeName, info.youHuiName == null ? "" : info.youHuiName);
		setText(R.id.youhuiFee, "￥" + Utils.getPrice(info.favAmount));
		setText(R.id.totalPrice, "￥" + Utils.getPrice(info.contractedAmount));
		LinearLayout goodsList = (LinearLayout) findViewById(R.id.goodsList);
		goodsList.removeAllViews();
		for (EnsureOrderInfo.EnsureOrderInfoItem e : info.enlist) {
			// Inflating with goodsList as parent but without attaching gives the row that
			// container's layout params; addView attaches it at the end.
			View v = getLayoutInflater().inflate(R.layout.list_item_order_ensure_show, goodsList, false);
			((TextView) v.findViewById(R.id.title)).setText(Html.fromHtml(e.title));
			((TextView) v.findViewById(R.id.offerPrice)).setText("￥" + Utils.getPrice(e.offerPrice));
			((TextView) v.findViewById(R.id.quantity)).setText(getString(R.string.buy_order_quantity, e.nums));
			((TextView) v.findViewById(R.id.total)).setText("￥" + Utils.getPrice(e.total));
			ImageView pic = (ImageView) v.findViewById(R.id.picUrl);
			// A picUrl not starting with "http" is treated as a relative path and prefixed with
			// the shop's base address.
			String url = e.picUrl.startsWith("http") ? e.picUrl : "http://www.shop.example/" + e.picUrl;
			// When DisplayImage reports false, the pic_bg placeholder is shown instead.
			if (!mImageLoaderHm.DisplayImage(url, pic, false)) {
				pic.setImageResource(R.drawable.pic_bg);
			}
			goodsList.addView(v);
		}
	}

	/** 保存支付方式 → 生成支付单 → 取微信预支付信息 → 调起微信支付 */
	private void pay() {
		// Ignores a tap on pay made before the order has loaded.
		if (info == null) {
			return;
		}
		showProgress();
		final Cart cart = FACTORY.getCart(this);
		cart.savePayType("weixin", info.contractedAmount, "", orderId, "微信支付", new OrderHandler() {
			@Override
			public void onSuccees(Object data) {
				// savePayType counts as done only when its result equals the string "1"; anything
				// else goes to onError with the default text.
				if (!"1".equals(data)) {
					onError(null);
					return;
				}
				cart.creatPayId(orderId, "false", new OrderHandler() {
					@Override
					public void onSuccees(Object data) {
						PayOrder p = (PayOrder) data;
						if (!"1".equals(p.success)) {
							onError(null);
							return;
						}
						// The WeChat prepay lookup is keyed by the logged-in user's id and the
						// paymentId just created by creatPayId.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("cosmosPassportId", AppShare.getUserID(TallyOrderShowAct.this));
						map.put("pay_no", p.paymentId);
						cart.getWeChatInfo(getResources(), map, new OrderHandler() {
							@Override
							public void onSuccees(Object data) {
								closeProgress();
								// The prepay data sits under "prePayWX" in the result's object;
								// the progress is closed before the payment app is called.
								sendPayReq((JSONObject) ((Result) data).getObject().get("prePayWX"));
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Copies the prepay fields by their lower-case JSON keys into a PayReq, where optString gives
	 * an empty string for a missing key, and registers the pay app id before sending. When sendReq
	 * returns true the screen returns RESULT_OK to its caller and closes; otherwise it stays open
	 * so the user can tap pay again.
	 */
	private void sendPayReq(JSONObject w) {
		PayReq req = new PayReq();
		req.appId = w.optString("appid");
		req.partnerId = w.optString("partnerid");
		req.prepayId = w.optString("prepayid");
		req.nonceStr = w.optString("noncestr");
		req.timeStamp = w.optString("timestamp");
		req.packageValue = w.optString("package");
		req.sign = w.optString("sign");
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(Constant.APP_ID_PAY);
		if (api.sendReq(req)) {
			ToastManager.getInstance(this).showText("支付成功");
			setResult(RESULT_OK);
			finish();
		} else {
			ToastManager.getInstance(this).showText("支付未完成");
		}
	}

	@Override
	protected void onDestroy() {
		if (mImageLoaderHm != null) {
			mImageLoaderHm.stop();
		}
		super.onDestroy();
	}
}
