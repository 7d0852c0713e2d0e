/*
 * Turns an HttpResponse into a typed result; HttpAsyncTask calls handle once after a 200 status.
 */
package com.altelor.core.module.http.handler;

import org.apache.http.HttpResponse;

public interface ResponseHandler<Result> {
    Result handle(HttpResponse response) throws Exception;
}
