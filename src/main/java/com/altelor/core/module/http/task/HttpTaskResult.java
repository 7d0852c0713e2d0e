/*
 * Outcome of one HttpAsyncTask run. status holds one of four codes; result holds the handler's
 * value on SUCCESS, and exception holds the last failure otherwise.
 */
package com.altelor.core.module.http.task;

public class HttpTaskResult {
	
	public static final int SUCCESS = 1;	// 请求成功执行
	public static final int IO_EXCEPTION = 2; // IO异常 
	public static final int HTTP_EXCEPTION = 3;	// HTTP异常
	public static final int HANDLE_EXCEPTION = 4;	// 在ResponseHandler中有异常
	public int status;
	public Exception exception;
	public Object result;
}
