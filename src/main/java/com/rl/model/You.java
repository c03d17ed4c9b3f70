/*
 * Plain data holder for a coupon: its code, label, start and end dates as strings, and a remark.
 */
package com.rl.model;

public class You {

	public String code;// 优惠码
	public String label;// 优惠券名
	public String startdate; // 开始时间
	public String enddate;// 结束时间
	public String remark;// 备注

}
