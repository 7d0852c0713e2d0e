// Stand-in for ShareSDK's cn.sharesdk.framework.authorize.AuthorizeAdapter: the hook an app extends to
// dress the SDK's authorisation page. The stand-in SDK has no such page, so nothing creates or runs an
// adapter and its views stay null; it only carries the members subclasses use.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
	private Activity mActivity;
	private String mPlatformName;
	private TitleLayout mTitleLayout;
	private RelativeLayout mWebBody;
	private boolean mPopUpAnimationDisabled;

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getPlatformName() {
		return mPlatformName;
	}

	public TitleLayout getTitleLayout() {
		return mTitleLayout;
	}

	public RelativeLayout getWebBody() {
		return mWebBody;
	}

	public void disablePopUpAnimation() {
		mPopUpAnimationDisabled = true;
	}
}
