/*
 * Public string fields only, with no defaults, so unset fields stay null.
 */
package com.rl.model;

//sku(cdtId)所含的规格值
public class ChooseType {
	public String cdtId, id, fieldId;
}
