/*
 * Three public string fields with no behavior; callers assign them directly.
 */
package com.rl.model;

//规格值
public class AllType {
	public String id, name, fieldId;
}
