// Stand-in for ShareSDK's cn.sharesdk.wechat.utils.WechatHelper: here only the share parameters common
// to the WeChat platforms.
package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

public class WechatHelper {

	public static class ShareParams extends Platform.ShareParams {
		public String title;
		public String text;
		public String imagePath;
		public String url;
		/** Platform.SHARE_TEXT or Platform.SHARE_WEBPAGE. */
		public int shareType;
	}
}
