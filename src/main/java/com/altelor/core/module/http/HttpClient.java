/*
 * Wraps one DefaultHttpClient, with fixed connect and read timeouts and a proxy-aware route
 * planner, together with one HttpContext that every execution shares. Callers build a request with
 * makeRequest: a GET carries the params in its query string, and a POST carries them as a UTF-8
 * form body. They then pass that request to execRequest, which runs it on the calling thread and
 * throws IOException when the network fails. RequestParams supplies both the query string and the
 * form pairs.
 */
package com.altelor.core.module.http;

import android.content.Context;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 对httpclient的简单封装：生成GET/POST请求并在本对象的HttpContext中执行。
 * Routes follow the JVM's ProxySelector, so http.proxyHost/http.proxyPort (and https.*) apply.
 */
@SuppressWarnings("deprecation")
public class HttpClient {

	private static final int CONNECT_TIMEOUT = 10 * 1000;// 连接超时
	private static final int SOCKET_TIMEOUT = 20 * 1000;// 读取超时

	private DefaultHttpClient mClient;
	private HttpContext mHttpContext;

	public HttpClient(Context context) {
		mClient = new DefaultHttpClient();
		HttpParams params = mClient.getParams();
		// Both limits are in milliseconds: 10 s to open the connection and 20 s of silence while
		// reading. A read timeout surfaces from execRequest as a SocketTimeoutException, which is
		// an IOException.
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		// The planner asks the selector again for each route, so proxy properties set after
		// construction still take effect.
		mClient.setRoutePlanner(new ProxySelectorRoutePlanner(mClient
				.getConnectionManager().getSchemeRegistry(), ProxySelector
				.getDefault()));
		// This single context lives as long as the object. execRequest passes it to every call,
		// and getHttpContext hands it out, so attributes set on it are seen by later requests.
		mHttpContext = new BasicHttpContext();
	}

	/**
	 * method 0为GET（参数拼在url后），1为POST（参数为UTF-8表单体）；headers、params可为null
	 */
	public HttpUriRequest makeRequest(String url, int method,
			HashMap<String, String> headers, RequestParams params) {
		HttpUriRequest request;
		// Only 1 means POST; 0 and any other value fall through to GET.
		if (method == 1) {
			HttpPost post = new HttpPost(url);
			// Without params the POST is sent with no body.
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params.getParamsList(),
						Consts.UTF_8));
			}
			request = post;
		} else {
			String query = params == null ? "" : params.getParamString();
			if (query.length() > 0) {
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			request = new HttpGet(url);
		}
		if (headers != null) {
			// Headers are added in HashMap iteration order, which is unspecified.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.addHeader(header.getKey(), header.getValue());
			}
		}
		return request;
	}

	public HttpResponse execRequest(HttpUriRequest request) throws IOException {
		// Runs synchronously and uses the shared mHttpContext, so state left in it by one
		// execution is still there for the next.
		return mClient.execute(request, mHttpContext);
	}

	/**
	 * httpclient默认的重试策略（DefaultHttpRequestRetryHandler）
	 */
	public HttpRequestRetryHandler getHttpRequestRetryHandler() {
		return mClient.getHttpRequestRetryHandler();
	}

	public HttpContext getHttpContext() {
		return mHttpContext;
	}
}
