/*
 * success is stored as text rather than a boolean; all fields stay null until assigned.
 */
package com.rl.model;

//提交订单结果
public class UpOrder {
	public String success;
	public String id;// 订单id
	public String info;
}
