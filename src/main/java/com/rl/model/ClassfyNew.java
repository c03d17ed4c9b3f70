/*
 * Plain data holder for a category entry with its ids, a name and an int index.
 */
package com.rl.model;

public class ClassfyNew  {

	public String id,parentDataId,dataId, nameId,name;
	public int index;
}
