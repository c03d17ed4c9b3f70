/*
 * Plain holder of a province's string id, code and display label, with public fields and no logic.
 */
package com.rl.ui.mine.address;

//省
public class ProvinceInfo {
	public String id, code, label;
}
