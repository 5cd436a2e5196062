package com.elvevex.fuwuquapp.bean;

/**
 * 
 *@note 订单
 */
public class OrderBean {
	/**
	 * These are plain public fields with no defaults, and each stays null until assigned.
	 */
	public String way;

	public String state;	//状态
	
	public String fangxiang;	//通行方向
}
