/*
 * AllClassfyAdapter matches this id against each child's parentId to fill the sub-category grid.
 */
package com.rl.model;

//一级分类
public class ClassfyList {
	public String id;
	public String name;
}
