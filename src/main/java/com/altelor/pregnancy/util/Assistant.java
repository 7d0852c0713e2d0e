/*
 * Plain holder for one recommended app: its name, icon url, description and download address, each
 * with a getter and setter. It also has an id that can be set but has no getter.
 */
package com.altelor.pregnancy.util;

/**
 * 推荐应用
 */
public class Assistant {

	private String id;
	private String name;
	private String picUrl;// 图标地址
	private String describe;// 描述
	private String download;// 下载地址

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}
}
