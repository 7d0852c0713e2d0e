/*
 * Restyles ShareSDK's authorization page when it is created. It swaps the opening animation,
 * replaces the title bar contents with the app's layout_actionbar, and hides the action item. It
 * titles the page for Sina Weibo, or for QQ on any other platform, and tapping the back view
 * finishes the authorization activity.
 */
package com.altelor.weibo.module;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.framework.authorize.AuthorizeAdapter;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.altelor.pregancy.R;

public class CustomAuthorizeAdapter extends AuthorizeAdapter implements
		View.OnClickListener {
	private static final String TAG = "CustomAuthorizeAdapter";
	private Context mContext;
	private Activity mAct;
	private View mActionBar;

	@Override
	public TitleLayout getTitleLayout() {
		return super.getTitleLayout();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Log.e(TAG, "> AuthorizeActivity created!");
		Log.e(TAG, "> WeiboName: " + getPlatformName());
		Log.e(TAG, "> TitleLayout: " + getTitleLayout());
		Log.e(TAG, "> WebBody: " + getWebBody());

		mContext = getActivity().getApplicationContext();
		mAct = getActivity();
		disablePopUpAnimation();// 去掉向上弹的动画
		mAct.overridePendingTransition(R.anim.in_from_right,
				R.anim.scale_open_exit);
		// 0xffffff has an alpha of 0, so this background is fully transparent.
		getTitleLayout().setBackgroundColor(0xffffff);
		getTitleLayout().removeAllViews();
		View actionBar = View.inflate(mContext, R.layout.layout_actionbar, null);
		// The width fills the title layout, and the height is the library's default action bar
		// height in pixels.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext
				.getResources().getDimensionPixelSize(
						org.holoeverywhere.R.dimen.abc_action_bar_default_height));
		actionBar.setLayoutParams(lp);
		getTitleLayout().addView(actionBar);
		// mActionBar is the title layout itself, so the lookups below search the bar inflated
		// inside it.
		mActionBar = getTitleLayout();
		mActionBar.findViewById(R.id.back).setOnClickListener(this);
		mActionBar.findViewById(R.id.action_item).setVisibility(View.INVISIBLE);

		if (getPlatformName().equals(SinaWeibo.NAME)) {
			((TextView) mActionBar.findViewById(R.id.title)).setText("新浪微博登陆");
		} else {
			((TextView) mActionBar.findViewById(R.id.title)).setText("QQ登录");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "> AuthorizeActivity will be destroyed.");
	}

	@Override
	public void onClick(View v) {
		mAct.finish();
	}
}
