/*
 * Runs a ShareSDK platform login and reports the outcome to a Handler as a Message, with one of
 * the MSG_ constants in what and the constructor's custom action in arg1. authorize either reports
 * a stored user id at once, or registers this object as the platform listener and requests user
 * info. The resulting callbacks then send the complete, error or cancel message.
 */
package com.altelor.weibo.module;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Authorizetor implements PlatformActionListener {
	public static final int MSG_USERID_FOUND = 1;
	public static final int MSG_LOGIN = 2;
	public static final int MSG_AUTH_CANCEL = 3;
	public static final int MSG_AUTH_ERROR = 4;
	public static final int MSG_AUTH_COMPLETE = 5;

	/**
	 * The handler is held weakly, so once it is collected, or if null was passed, results are
	 * dropped without error.
	 */
	private WeakReference<Handler> mHandlerRef;
	private int mCustomAction;

	/**
	 * 构造 Authorizetor 实例
	 * 
	 * @param handler
	 *            the handler of authorize result
	 * @param customerAction
	 *            any custom integer
	 */
	public Authorizetor(Handler handler, int customerAction) {
		if (null != handler) {
			mHandlerRef = new WeakReference<Handler>(handler);
		}
		mCustomAction = customerAction;
	}

	private void sendMessage(int what, Object res) {
		// 发送结果
		if (null != mHandlerRef) {
			Handler handler = mHandlerRef.get();
			if (null != handler) {
				Message msg = Message.obtain();
				msg.what = what;
				msg.arg1 = mCustomAction;
				msg.obj = res;
				handler.sendMessage(msg);
			}
		}
	}

	public void authorize(Platform plat) {
		if (null != plat) {
			if (plat.isValid()) {
				String userId = plat.getDb().getUserId();// 如果已授权，说明用户已登录
				if (null != userId) {// 如果获得了用户ID，那么用户信息一定已经返回，可以直接登录
					sendMessage(MSG_USERID_FOUND, null);
					return;
				}
			}
			// This is reached when the platform is not valid or has no stored user id; a null
			// platform sends nothing at all.
			plat.SSOSetting(true);
			plat.setPlatformActionListener(this);
			plat.showUser(null);// 如果没有授权，则开始授权并获取用户信息
		}
	}

	/**
	 * sdk发送给回调函数
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// Callbacks for any other action code send nothing, and the result map becomes msg.obj.
		if (action == 8) {// 如果是用户资料动作
			sendMessage(MSG_AUTH_COMPLETE, res);// 发送用户信息到Handler
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == 8) {
			sendMessage(MSG_AUTH_ERROR, null);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform plat, int action) {
		if (action == 8) {
			sendMessage(MSG_AUTH_CANCEL, null);
		}
	}
}
