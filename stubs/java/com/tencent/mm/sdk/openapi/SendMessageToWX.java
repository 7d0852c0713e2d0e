// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX: the "send a message" request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
	}
}
