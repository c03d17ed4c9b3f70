/*
 * All amounts and counts are kept as strings, unparsed, exactly as assigned.
 */
package com.rl.model;

//确认订单中的商品
public class EnsureOrder {
	public String title, picUrl, offerPrice, skuId, skuNum, entityName, quantity, total;
}
