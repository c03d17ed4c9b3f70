/*
 * Plain data holder for order confirmation details: the address and contact fields, the order
 * amounts kept as strings, and the list of line items.
 */
package com.rl.model;

import java.util.ArrayList;

public class EnsureOrderInfo {
	public String allAddress;// 地址
	public String firstName;// 名
	public String street;
	public String phone; // 电话（座机）
	public String mobile;// 手机
	public String districtLabel;// 地区名

	public String total; // 总价

	/**
	 * Starts empty, so items can be added without a null check.
	 */
	public ArrayList<EnsureOrderInfoItem> enlist = new ArrayList<EnsureOrderInfoItem>();

	public String quantity; // 数量
	public String remark ;// 备注
	public String shippingFee; // 邮费
	public String favAmount; // 优惠
	public String contractedAmount; // 折扣价
	public String youHuiName;

	/**
	 * One line item of the order. Every field, quantities and prices included, is a String, so any
	 * numeric use needs parsing first.
	 */
	public static class EnsureOrderInfoItem {
		public String title ;//产品名称
		public String picUrl; // 图片连接
		public String entityName; // entityname
		public String quantity;// 数量
		public String skuId; // skuid
		public String skuNum ;//skuNumber :货号
		public String offerPrice ;//offerprice
		public String total ;// 总额
		public String price ;
		public String nums ;

	}

}
