// Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu: a FrameLayout holding the
// activity's content and a menu layer on top of it. attachToActivity moves the activity's content
// views inside; showMenu / showContent switch which of the two is visible (no sliding or drawing of
// shadows; the look settings are only kept).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private final FrameLayout mContent;
	private final FrameLayout mMenu;
	private int mMode;
	private int mTouchModeAbove;
	private int mShadowDrawableRes;
	private int mShadowWidth;
	private float mBehindScrollScale;
	private float mFadeDegree;
	private int mBehindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private boolean mSelectorEnabled;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.GONE);
		addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mMenu, new FrameLayout.LayoutParams(mBehindWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	/** Moves the views of android.R.id.content into this menu's content layer and puts this there. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			content.removeViewAt(0);
			mContent.addView(child, lp != null ? lp : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu layout into the (hidden) menu layer. */
	public void setMenu(int res) {
		View menu = LayoutInflater.from(getContext()).inflate(res, mMenu, false);
		mMenu.removeAllViews();
		mMenu.addView(menu);
	}

	public void showMenu() {
		mMenu.setVisibility(View.VISIBLE);
		mContent.setVisibility(View.INVISIBLE);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		mMenu.setVisibility(View.GONE);
		mContent.setVisibility(View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawableRes = resId;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindScrollScale(float scrollScale) {
		mBehindScrollScale = scrollScale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** The menu layer gets this width. */
	public void setBehindWidthRes(int resId) {
		mBehindWidth = getResources().getDimensionPixelSize(resId);
		ViewGroup.LayoutParams lp = mMenu.getLayoutParams();
		lp.width = mBehindWidth;
		mMenu.setLayoutParams(lp);
	}

	public void setSelectorEnabled(boolean enabled) {
		mSelectorEnabled = enabled;
	}
}
