/*
 * Turns a response body into a JSONObject and wraps a JSON parse failure in HandlerException.
 */
package com.altelor.core.module.http.handler;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回JSONObject对象 异常：JSON解析错误
 */
public class JsonHandler implements ResponseHandler<JSONObject> {

	public JSONObject handle(HttpResponse response) throws Exception {
		try {
			return HandlerUtils.getJSONObj(response);
		} catch (JSONException e) {
			// HttpAsyncTask maps HandlerException to HANDLE_EXCEPTION and does not retry; IO
			// errors from reading the body propagate unwrapped.
			throw new HandlerException("JSON解析错误", e);
		}
	}
}
