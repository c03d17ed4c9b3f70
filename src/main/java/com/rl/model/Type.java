/*
 * content is null until assigned; each AllType in it is one selectable value.
 */
package com.rl.model;

import java.util.ArrayList;

//规格（如颜色）及其可选值
public class Type {
	public String name;
	public ArrayList<AllType> content;
}
