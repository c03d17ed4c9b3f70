/*
 * Order fields are plain strings; list starts empty, so items can be appended without a null
 * check.
 */
package com.rl.model;

import java.util.ArrayList;

//订单
public class EntityInfo {
	public String sid, orderId, orderNum, state, stateName, totalFee;
	public String itemId, skuName, picUrl, num, cnt, price;
	public ArrayList<InnerEntity> list = new ArrayList<InnerEntity>();// 订单中的商品

	public static class InnerEntity {
		public String innPicUrl, innSkuName, innPrice, innNum;
	}
}
