/*
 * success is stored as text rather than a boolean; all fields stay null until assigned.
 */
package com.rl.model;

//支付单
public class PayOrder {
	public String success;
	public String paymentId;
	public String platformPayFee;
}
