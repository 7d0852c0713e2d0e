// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXTextObject: text content of a message.
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;
}
