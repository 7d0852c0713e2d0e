// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo: the Sina Weibo platform (see the stand-in
// Platform for what its actions do).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
		public String text;
		public String imagePath;
	}
}
