/*
 * Prices and inventory are stored as strings; Utils.getPrice can format them to two decimals.
 */
package com.rl.model;

//商品sku价格
public class GoodInfo {
	public String sku, cdtId, picUrl, inventory;
	public String newPrice;// 现价
	public String oldPrice;// 原价
}
