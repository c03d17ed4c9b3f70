/*
 * Plain data holder for a category entry with its id, parent id, name, url and nameId.
 */
package com.rl.model;

public class Classfy {

	public String id;
	public String parentId;
	public String name;
	public String url;
	public String nameId;
}
