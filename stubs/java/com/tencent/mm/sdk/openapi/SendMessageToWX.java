// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX: the "send a message" request.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** The chat with a friend. */
		public static final int WXSceneSession = 0;
		/** The moments timeline. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		/** Where the message goes: WXSceneSession or WXSceneTimeline. */
		public int scene;
	}
}
