/*
 * Callbacks that HttpAsyncTask calls on the UI thread, along with the request code given to its
 * constructor.
 */
package com.altelor.core.module.http.task;

public abstract class HttpTaskHandler {
	public abstract void onSuccess(HttpTaskResult result, int requestCode);
	public abstract void onFailure(HttpTaskResult result, int requestCode);
}
