/*
 * A list entry pairing a title and id with a selection flag that starts false.
 */
package com.elvevex.fuwuquapp.bean;

public class PopuwindowBean {
	public boolean isSelect=false;//是否选择该条目
	
	public String title;
	
	public String id;
}
