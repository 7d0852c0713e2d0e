// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat: the WeChat friends platform (see the
// stand-in Platform for what its actions do).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
