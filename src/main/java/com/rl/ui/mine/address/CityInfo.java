/*
 * Plain holder of a region's string id, code and display label, with public fields and no logic.
 */
package com.rl.ui.mine.address;

//地区
public class CityInfo {
	public String id, code, label;
}
