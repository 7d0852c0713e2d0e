/*
 * Serializable record of one weekly report or notification message, holding its type and read
 * state (drawn from the constants declared here) along with the week value, sort order, time,
 * links, image paths and text.
 */
package com.altelor.pregnancy.domain;

import java.io.Serializable;

public class Weekly implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int STATE_UNREAD = 1;
	public static final int STATE_READ = 2;
	public static final int TYPE_WEEKLY = 1;
	public static final int TYPE_TEMP = 2;
	public int _id;
	public int type = TYPE_WEEKLY;
	public int mesid;// 常报id/通知id
	public int read = STATE_UNREAD;// 阅读状态 1-没看,2-看了
	public int week;// 时间值,周/月
	public int sort;
	// 时间
	public String time;
	public String url;
	public String limg;
	public String simg;
	public String title;// 标题
	public String summary;// 摘要
	public String detail;// 详情
}
