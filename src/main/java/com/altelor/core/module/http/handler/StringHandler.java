/*
 * Returns the response body as a string, decoded as UTF-8 unless a charset is declared;
 * HttpAsyncTask uses it when no handler is given.
 */
package com.altelor.core.module.http.handler;

import org.apache.http.HttpResponse;

public class StringHandler implements ResponseHandler<String> {

	public String handle(HttpResponse response) throws HandlerException,
			Exception {
		return HandlerUtils.getString(response);
	}
}
