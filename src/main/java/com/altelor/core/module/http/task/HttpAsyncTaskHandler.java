/*
 * Callback base with empty success and failure methods for subclasses to override.
 */
package com.altelor.core.module.http.task;

public class HttpAsyncTaskHandler {
	
	// 请求成功回调函数
	public void onSuccess(HttpTaskResult taskResult) {
		
	}
	
	// 请求失败回调函数
	public void onFailure(HttpTaskResult taskResult) {
		
	}
}
