/*
 * Runs one HTTP request off the UI thread and reports the outcome to an HttpTaskHandler.
 * doInBackground builds a GET or POST through a new HttpClient, executes it and turns a 200
 * response into a value through the ResponseHandler. Failures are recorded in one shared
 * HttpTaskResult, and the client's retry handler decides whether to try again; only GET requests
 * are actually retried. onPostExecute sends SUCCESS to onSuccess and every other status to
 * onFailure, passing the request code so one handler can tell several tasks apart.
 */
package com.altelor.core.module.http.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.altelor.core.module.http.HttpClient;
import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.handler.HandlerException;
import com.altelor.core.module.http.handler.ResponseHandler;
import com.altelor.core.module.http.handler.StringHandler;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

public class HttpAsyncTask extends AsyncTask<HttpTaskParams, Object, HttpTaskResult> {
	
	private static final String TAG = "HttpAsyncTask";

	private HttpUriRequest mRequest; // 请求对象

	private Context mContext;

	/**
	 * A weak reference lets the handler be collected while the request runs; if that happens, the
	 * result is logged and dropped.
	 */
	private WeakReference<HttpTaskHandler> mTaskHandlerRef;

	/**
	 * Values other than 0 or 1 call makeRequest for neither branch, so mRequest stays null.
	 */
	private int mReqMethod = 0; // 0为Get请求。1为Post请求

	private int mRequestCode;

	/**
	 * The catch blocks log this value; it is still 0 when no response arrived, or holds the
	 * previous attempt's status.
	 */
	private int responseCode;// 返回状态吗

	/**
	 * It is pre-incremented before each retryRequest call, so the first failure reports 1, the
	 * second 2, and so on.
	 */
	private int executionCount; // 执行有效请求的次数

	private HttpClient mHttpClient;

	private Object result = null; // 请求结果

	/**
	 * One instance is reused across attempts, so a later failure overwrites the status and
	 * exception of an earlier one.
	 */
	private HttpTaskResult taskResult = new HttpTaskResult();

	public HttpAsyncTask(int reqMethod, Context context,
			HttpTaskHandler taskHandler, int requestCode) {
		// 初始化回调Handler
		this.mReqMethod = reqMethod;
		this.mContext = context;
		this.mTaskHandlerRef = new WeakReference<HttpTaskHandler>(taskHandler);
		this.mRequestCode = requestCode;
	}

	protected void onPostExecute(HttpTaskResult result) {
		// 没有被取消
		if(!isCancelled() && mTaskHandlerRef != null) {
			// 返回结果给UI线程
			HttpTaskHandler handler = mTaskHandlerRef.get();
			if(handler == null) {
				Log.e(TAG, "taskHandler.. is null");
				return;
			}
			// Only SUCCESS reaches onSuccess; IO_EXCEPTION, HTTP_EXCEPTION and HANDLE_EXCEPTION
			// all go to onFailure.
			if(result.status == HttpTaskResult.SUCCESS) {
				handler.onSuccess(result, mRequestCode);
			} else {
				handler.onFailure(result, mRequestCode);
			}
			Log.e(TAG, "正常返回");	
		} else {
			Log.e(TAG, "mTaskHandlerRef is null");
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void onCancelled() {
		Log.e(TAG, "onCancelled---" + mRequest);
		Log.e(TAG, "---网络请求被取消---");
	}

	@Override
	protected HttpTaskResult doInBackground(HttpTaskParams... params) {
		
		// Each execution creates its own client, and the retry handler and HTTP context used below
		// both come from it.
		mHttpClient = new HttpClient(mContext);
		HttpRequestRetryHandler retryHandler = mHttpClient
				.getHttpRequestRetryHandler();

		// Only the first parameter object is used; any further ones are ignored.
		HttpTaskParams uri = params[0];
		// 获取请求参数
		String url = uri.url;
		HashMap<String, String> headers = uri.headers;
		RequestParams reqParams = uri.params;
		// The default is written back into the caller's HttpTaskParams, not only into a local
		// variable.
		if (uri.handler == null) {
			// 如果没指定ResponseHandler,则用StringHandler（直接返回字符串）
			uri.handler = new StringHandler();
		}

		ResponseHandler<?> responseHandler = uri.handler;

		if (mReqMethod == 0) {
			mRequest = mHttpClient.makeRequest(url,
					0, headers, reqParams);
		} else if (mReqMethod == 1) {
			mRequest = mHttpClient.makeRequest(url,
					1, headers, reqParams);
		}
		Log.e("REQUEST_METHOD", mReqMethod == 0 ? "GET"
				: "POST");
		if (reqParams != null) {
			Log.e("REQUEST_PARAMS", reqParams.getParamString());
		}

		// It starts true so at least one attempt runs; each failing catch block either recomputes
		// it or leaves the loop.
		boolean retry = true;
		
		// 循环并不断重试
		while (retry) {
			// Checked before every attempt, so a cancel between retries ends the task with null.
			if(isCancelled() || Thread.currentThread().isInterrupted()) {
				Log.e(TAG, "Interrupted");
				return null;
			}
			
			try {
				
				HttpResponse response = mHttpClient.execRequest(mRequest);
				
				responseCode = response.getStatusLine().getStatusCode(); // 获取返回码
				
				// 如果返回码不是200，抛出错误
				if (responseCode != HttpStatus.SC_OK) {
					throw new RuntimeException("bad request or server error");
				}
				
				// The handler runs only on a 200 response, and its value becomes
				// taskResult.result.
				result = responseHandler.handle(response);
				
				Log.e("HttpAsyncTask url", url + "...");
				taskResult.status = HttpTaskResult.SUCCESS;
				taskResult.result = result;
				break; // 中断while循环

			} catch (ConnectionPoolTimeoutException e) {
				Log.e("HttpAsyncTask-连接池超时-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.IO_EXCEPTION;
				taskResult.exception = e;
				retry = retryHandler.retryRequest(e, ++executionCount,
						mHttpClient.getHttpContext());
				
			} catch (ConnectTimeoutException e) {
				Log.e("HttpAsyncTask-链接服务器超时-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.IO_EXCEPTION;
				taskResult.exception = e;
				retry = retryHandler.retryRequest(e, ++executionCount,
						mHttpClient.getHttpContext());
				
			} catch (SocketTimeoutException e) {
				Log.e("HttpAsyncTask-链接服务器超时(Socket)-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.IO_EXCEPTION;
				taskResult.exception = e;
				retry = retryHandler.retryRequest(e, ++executionCount,
						mHttpClient.getHttpContext());
				
			} catch (InterruptedIOException e) {
				Log.e("HttpAsyncTask-请求中断-responseCode", responseCode + "");
				e.printStackTrace();
				return null;
				
			} catch (HttpResponseException e) {
				Log.e("HttpAsyncTask-获取Response失败-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.HTTP_EXCEPTION;
				taskResult.exception = e;
				retry = retryHandler.retryRequest(e, ++executionCount,
						mHttpClient.getHttpContext());
				
			} catch (ClientProtocolException e) {// URL格式错误、HTTP协议错误
				Log.e("HttpAsyncTask-HTTP协议错误-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.HTTP_EXCEPTION;
				taskResult.exception = e;
				break;
				
			} catch (IOException e) {// IO异常
				Log.e("HttpAsyncTask-网络IO异常-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.IO_EXCEPTION;
				taskResult.exception = e;
				retry = retryHandler.retryRequest(e, ++executionCount,
						mHttpClient.getHttpContext());
				
			} catch (HandlerException e) {// ResponseHandler发生异常
				Log.e("HttpAsyncTask-在ResponseHandler中发生异常-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.HANDLE_EXCEPTION;
				taskResult.exception = e;
				break;
				
			} catch (Exception e) {// 其它异常
				Log.e("HttpAsyncTask-其它异常-responseCode", responseCode + "");
				e.printStackTrace();
				taskResult.status = HttpTaskResult.IO_EXCEPTION;
				taskResult.exception = e;
				break;
			}
				
			// 只有GET请求才重试
			if (mReqMethod != 0) {
				retry = false;
			}
		}
		
		// Returns the last recorded outcome: SUCCESS, or the status and exception of the final
		// failed attempt.
		return taskResult;
	}
}
