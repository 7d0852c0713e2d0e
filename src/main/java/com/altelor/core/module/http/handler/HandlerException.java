package com.altelor.core.module.http.handler;

/**
 * ResponseHandler处理返回内容时的异常。Not an IOException, so HttpAsyncTask reports it as
 * HANDLE_EXCEPTION and does not retry.
 */
public class HandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause keeps the failure that stopped handling.
	 */
	public HandlerException(String message, Throwable cause) {
		super(message, cause);
	}
}
