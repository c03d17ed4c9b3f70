/*
 * Plain data holder for an order being placed: its items, its totals kept as text, the consignee
 * details and the coupon information.
 */
package com.rl.model;

import java.util.ArrayList;

public class BuyOrder {

	public String orderId;
	public String userCashCouponsLable;
	/**
	 * A double, while the other totals are Strings, so those need parsing before any arithmetic.
	 */
	public double youhuiPrice;
	/**
	 * Starts empty rather than null, so items can be added directly.
	 */
	public ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();
	public String AddressId;// 地址id

	public String allPrice;// 总价
	public String allQuantity;// 数量
	public String allShippingFee;// 运费

	public String consigneeAddress;// 地址
	public String consigneeName;// 名
	public String consigneePhone;// 电话
	public String nameYouHui = ""; // 优惠券名
}
