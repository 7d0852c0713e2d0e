/*
 * Input for one HttpAsyncTask run: the URL, optional headers and request parameters, and the
 * ResponseHandler. A null handler is replaced with StringHandler.
 */
package com.altelor.core.module.http.task;

import android.content.Context;

import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.handler.ResponseHandler;

import java.util.HashMap;

public class HttpTaskParams {
	public String url;
	public Context context;
	public ResponseHandler<?> handler;
	public HashMap<String, String> headers;
	public RequestParams params;
}
