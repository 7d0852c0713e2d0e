/*
 * Follows an account on Sina Weibo when the follow view is tapped. ShareSDK is set up, the Weibo
 * platform is fetched into mPlatform, and Authorizetor reports the authorization outcome to
 * mHandler. On success, mHandler attaches mFollowListener and asks the platform to follow
 * WEIBO_ACCOUNT; the follow's outcome reaches the user as a toast on the UI thread. A cancelled or
 * failed authorization shows its own toast, while a cancelled follow shows nothing.
 */
package com.altelor.pregnancy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.altelor.core.module.utils.CustomToast;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.weibo.module.Authorizetor;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 关注我们：新浪微博授权后关注应用的官方微博
 */
public class FollowActivity extends BaseActivity implements View.OnClickListener {

	/** 应用的官方微博账号 */
	private static final String WEIBO_ACCOUNT = "YOUR_WEIBO_ACCOUNT";

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.btn_follow)
	private View mFollow;

	private Platform mPlatform;

	/**
	 * 接收 Authorizetor 的授权结果；Authorizetor 只弱引用它，所以由本页持有
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A found user id and a completed authorization both lead to the same follow call.
			case Authorizetor.MSG_USERID_FOUND:
			case Authorizetor.MSG_AUTH_COMPLETE:
				// 已授权：关注官方微博，结果在 mFollowListener 中提示
				mPlatform.setPlatformActionListener(mFollowListener);
				mPlatform.followFriend(WEIBO_ACCOUNT);
				break;
			case Authorizetor.MSG_AUTH_CANCEL:
				CustomToast.showToast(mCtx, "取消授权", Toast.LENGTH_SHORT);
				break;
			case Authorizetor.MSG_AUTH_ERROR:
				CustomToast.showToast(mCtx, "授权失败", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 关注结果可能不在主线程回调，提示放回主线程
	 */
	private PlatformActionListener mFollowListener = new PlatformActionListener() {

		@Override
		public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CustomToast.showToast(mCtx, "关注成功", Toast.LENGTH_SHORT);
				}
			});
		}

		@Override
		public void onError(Platform plat, int action, Throwable t) {
			// The stack trace is only printed; the user sees a generic failure toast, not the
			// cause.
			t.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					CustomToast.showToast(mCtx, "关注失败", Toast.LENGTH_SHORT);
				}
			});
		}

		@Override
		public void onCancel(Platform plat, int action) {
		}
	};

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_follow);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mFollow.setOnClickListener(this);
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_follow:
			// initSDK must come before getPlatform. mPlatform must also be set before authorize,
			// because mHandler uses it once the result arrives.
			ShareSDK.initSDK(mCtx);
			mPlatform = ShareSDK.getPlatform(mCtx, SinaWeibo.NAME);
			new Authorizetor(mHandler, 0).authorize(mPlatform);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
