// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone: the QQ Zone platform (see the stand-in
// Platform for what its actions do).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String comment;
		public String site;
		public String siteUrl;
	}
}
