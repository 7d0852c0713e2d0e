// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.BaseReq: base of the requests sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	/** Identifies the request. */
	public String transaction;
}
