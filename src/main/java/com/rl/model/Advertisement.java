/*
 * Serializable with a fixed version id, so it can travel as Model.startAct extras.
 */
package com.rl.model;

import java.io.Serializable;

//广告/商品图片
public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imagPath;// 图片
	public String url;// 链接
	public String sku;
	public String commodityEntityName;
}
