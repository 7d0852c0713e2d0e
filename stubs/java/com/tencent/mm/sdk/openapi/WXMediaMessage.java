// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage: a message and its content object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	/** The content of a message (text, ...). */
	public interface IMediaObject {
	}
}
