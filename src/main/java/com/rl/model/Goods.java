/*
 * Plain data holder for a product shown in lists, with its prices stored as text and an int flag
 * that selects its group.
 */
package com.rl.model;

//商品
public class Goods {
	public String sku;
	public String commodityEntityName;
	public String title;
	public String newPrice;
	public String oldPrice;
	public String url;
	public String imagPath;
	public int flag; // 0 新闻，1 推荐，2 首页第一组 3.成人
	public boolean firstData;
}
