/*
 * Holds a status string and a list of entries, each with a time and content; dataList starts null.
 */
package com.rl.model;

import java.util.ArrayList;

public class WuLiu {

	public String state;
	public static class WuLiuList {
		public String time;
		public String content;
	}
	public ArrayList<WuLiuList> dataList;

}
