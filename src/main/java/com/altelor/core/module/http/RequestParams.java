/*
 * Holds name/value pairs in insertion order and turns them into either a URL-encoded query string
 * or the pair list that HttpClient.makeRequest uses for a POST form body.
 */
package com.altelor.core.module.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数，按放入顺序保存；GET时作查询串，POST时作表单体
 */
public class RequestParams {

	private LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

	/**
	 * A key put again keeps its first position and takes the new value.
	 */
	public void put(String key, String value) {
		mParams.put(key, value);
	}

	/**
	 * "k=v&k2=v2"，UTF-8 URL编码；没有参数时为""
	 */
	public String getParamString() {
		return URLEncodedUtils.format(getParamsList(), Consts.UTF_8);
	}

	List<NameValuePair> getParamsList() {
		// A new list is built on each call, so changing it does not touch mParams. The method is
		// package-private so that HttpClient, in the same package, can build the form entity.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : mParams.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		return list;
	}
}
