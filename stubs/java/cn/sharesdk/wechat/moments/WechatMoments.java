// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments: the WeChat moments platform (see
// the stand-in Platform for what its actions do).
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatHelper;

public class WechatMoments extends Platform {
	public static final String NAME = "WechatMoments";

	public WechatMoments(Context context) {
		super(context, NAME);
	}

	public static class ShareParams extends WechatHelper.ShareParams {
	}
}
