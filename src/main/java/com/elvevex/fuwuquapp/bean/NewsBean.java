package com.elvevex.fuwuquapp.bean;

/**
 * 
 *@note 新闻
 */
public class NewsBean {
	public String id;	//新闻 id
	public String newId;	//新闻 id
	public String title;	//新闻 title
	
	/**
	 * This is an int, unlike the other fields, so it defaults to 0 and cannot hold a text address.
	 */
	public int picUrl;	//新闻 图片
	public String date;	//新闻日期
	
	public String createTime;	//新闻 日期
	public String newContent;	//新闻 内容
	public String authorId;		//新闻作者id
	public String shortImg;		//新闻短图
	public String praiseCount;		//新闻点赞数
	public String scanCount;		//新闻浏览数
	
	public String eye;	//新闻 浏览次数
	public String zhan;	//新闻 点赞数
}
