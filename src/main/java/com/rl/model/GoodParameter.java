/*
 * Three public string fields with no logic; unset fields stay null.
 */
package com.rl.model;

//商品参数
public class GoodParameter {
	public String id, label, textProp;
}
