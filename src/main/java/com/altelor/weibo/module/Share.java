/*
 * Sends text or links to QQ friends, QZone, Sina Weibo and WeChat, either through ShareSDK
 * platforms or directly through the QQ and WeChat SDKs. Results come back through listeners that
 * post short toasts to mHandler, so the toasts run on the thread that built this Share. Each
 * ShareSDK method initialises the SDK, picks a platform, attaches a Listener, fills ShareParams,
 * calls share and then stops the SDK.
 */
package com.altelor.weibo.module;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.altelor.core.module.utils.CustomToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.holoeverywhere.app.Activity;
import org.json.JSONObject;

/**
 * 分享
 *
 */
public class Share {
	private Context mContext;
	/**
	 * This binds to the Looper of the constructing thread, so a Share must be built on a thread
	 * that has one, normally the main thread.
	 */
	private Handler mHandler = new Handler();
	private final static String APPID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	public Share(Context context) {
		mContext = context;

	}

	/**
	 * QQ好友
	 * @param act
	 * @param title
	 * @param text
	 * @param imgurl
	 * @param targetUrl
	 * @param toast
	 */
	public void shareQQFriend(final Activity act, String title, final String text, String imgurl, String targetUrl,
			final String toast) {
		Log.e("share ","shareQQFriend");
		Tencent mTencent;
		 // A new Tencent instance is created on every call.
		 mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		 Bundle params = new Bundle();
		 params.putString("title", title);
		 params.putString("imageUrl", imgurl);
		 params.putString("targetUrl", targetUrl);
		 params.putString("summary", text);
		 params.putString("site", "微提醒"+"YOUR_QQ_APP_ID");
		 mTencent.shareToQQ(act, params, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
				// The album name from toast goes into the failure and success messages, while
				// onCancel posts a runnable that does nothing.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						CustomToast.showToast(mContext, "专辑《"+toast+"》分享失败", Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onComplete(JSONObject arg0) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						CustomToast.showToast(mContext, "专辑《"+toast+"》分享成功", Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onCancel() {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
					}
				});
			}
		});
	}

	/**
	 * 通过ShareSDK分享文本到微信好友或朋友圈
	 * @param isQuan
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param targetUrl
	 * @param toast
	 */
	public void sharWeinxin(boolean isQuan, String title, String text, String imagePath, String targetUrl, String toast) {
		ShareSDK.initSDK(mContext);
		// isQuan set to true selects WeChat Moments and false selects WeChat friends, and the
		// matching ShareParams subclass is built below.
		Platform weibo = ShareSDK.getPlatform(mContext, isQuan ? WechatMoments.NAME : Wechat.NAME);
		weibo.setPlatformActionListener(new Listener(toast));
		WechatHelper.ShareParams params;
		if(isQuan){
			params = new WechatMoments.ShareParams();
		}else{
			params = new Wechat.ShareParams();
		}
		params.title = title;
		params.text = text;
		// Only title and text are sent, as a plain text share.
		params.shareType = Platform.SHARE_TEXT;
		weibo.share(params);
		ShareSDK.stopSDK(mContext);
	}

	/**
	 * 微信好友分享
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param targetUrl
	 */
	public void sharWeinxinFriend(String title, String text, String imagePath, String targetUrl) {
		ShareSDK.initSDK(mContext);
		Platform weibo = ShareSDK.getPlatform(mContext, Wechat.NAME);
		weibo.setPlatformActionListener(new Listener(""));
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.title = title;
		sp.text = text;
		// The share is plain text only when both imagePath and targetUrl are null. If just one is
		// given, for example an image with a null url, it is still sent as a web page share.
		if( imagePath==null && targetUrl==null){
			sp.shareType = Platform.SHARE_TEXT;
		}else{
			sp.imagePath = imagePath;
			sp.url = targetUrl;
			sp.shareType = Platform.SHARE_WEBPAGE;
		}
		weibo.share(sp);
		ShareSDK.stopSDK(mContext);
	}

	/**
	 * 微信朋友圈
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param targetUrl
	 */
	public void sharWeinxinMoments(String title, String text, String imagePath, String targetUrl) {
		ShareSDK.initSDK(mContext);
		Platform weibo = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
		weibo.setPlatformActionListener(new Listener(""));
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.title = title;
		sp.text = text;
		// The same rule as sharWeinxinFriend applies: it is a text share only when both values are
		// null.
		if( imagePath==null && targetUrl==null){
			sp.shareType = Platform.SHARE_TEXT;
		}else{
			sp.imagePath = imagePath;
			sp.url = targetUrl;
			sp.shareType = Platform.SHARE_WEBPAGE;
		}
		weibo.share(sp);
		ShareSDK.stopSDK(mContext);
	}

	/**
	 * 微信分享
	 */
	public void sharWeinxin(boolean isQuan, String title, String text) {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.title = title;
		msg.description = text;
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用于唯一标识一个请求
		req.message = msg;
		// 朋友圈或好友会话
		req.scene = isQuan ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		reg2Wx();
		// api is assigned only by reg2Wx, so reg2Wx must run before sendReq, and each call
		// rebuilds and re-registers the instance.
		api.sendReq(req);
	}

	/**
	 * 向微信平台注册应用
	 */
	private void reg2Wx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(mContext, APPID, true);
		// 将应用的appId注册到微信
		api.registerApp(APPID);
	}

	/**
	 * Returns the current time in milliseconds, with type as a prefix when type is not null, so
	 * type "text" at 1000 ms gives "text1000".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : new StringBuilder(String.valueOf(type))
				.append(System.currentTimeMillis()).toString();
	}

	/**
	 * 微博分享
	 * @param text
	 * @param imagePath
	 * @param targetUrl
	 * @param toast
	 */
	public void shareSina(String text, String imagePath, String targetUrl, String toast) {
		ShareSDK.initSDK(mContext);
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();

		sp.text = text;
		sp.imagePath = imagePath;

		Platform weibo = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new Listener(toast));
		weibo.SSOSetting(true);

		weibo.share(sp);
		// The wait toast appears right after share is requested, before any Listener callback.
		CustomToast.showToast(mContext, "请稍候", Toast.LENGTH_SHORT);
		ShareSDK.stopSDK(mContext);
	}

	/**
	 * QQ空间分享
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param targetUrl
	 * @param toast
	 */
	public void shareQQ(String title, String text, String imagePath, String targetUrl, String toast) {
		ShareSDK.initSDK(mContext);
		QZone.ShareParams sp = new QZone.ShareParams();

		sp.title = title;
		sp.titleUrl = targetUrl; // 标题的超链接
		sp.text = text;
		// QZone receives imagePath as the image URL, and targetUrl as both the title link and the
		// site link.
		sp.imageUrl = imagePath;
		sp.comment = null;
		sp.site = "微提醒";
		sp.siteUrl = targetUrl;

		Platform weibo = ShareSDK.getPlatform(mContext, QZone.NAME);
		weibo.SSOSetting(true);
		weibo.setPlatformActionListener(new Listener(toast));
		weibo.share(sp);
		ShareSDK.stopSDK(mContext);
	}

	/**
	 * sName is used only in the success log line, and every toast is posted through mHandler,
	 * whatever thread the callback arrives on.
	 */
	private class Listener implements PlatformActionListener {
		private String sName;

		public Listener(String name) {
			sName = name;
		}

		@Override
		public void onError(Platform weibo, int arg1, Throwable ex) {
			ex.printStackTrace();
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.showToast(mContext, "分享失败", Toast.LENGTH_SHORT);
				}
			});
		}

		@Override
		public void onComplete(Platform weibo, int arg1, HashMap<String, Object> result) {
			Log.e("share", "share success " + sName);
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
				}
			});
		}

		@Override
		public void onCancel(Platform weibo, int arg1) {
			// Cancelling shows a toast here, unlike the QQ friend share listener.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					CustomToast.showToast(mContext, "取消分享", Toast.LENGTH_SHORT);
				}
			});
		}
	}
}
