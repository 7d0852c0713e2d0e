/*
 * Decides for each touch gesture whether horizontal drags go to the ViewPager set by
 * setChildViewpager or to the parent. Inside the pager the parent is blocked from intercepting. A
 * right drag that starts near the left edge, a left drag on the last page, or a right drag on the
 * first page is handed back to the parent.
 */
package com.altelor.pregnancy.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 处理ViewPager的滑动冲突 effect for the first and last view in viewpager scroll horizontally
 * 
 */
public class CustomViewPagerContainer extends RelativeLayout {
	public static final String TAG = "CustomViewPagerContainer";
	private ViewPager mViewPager;

	private static final int MARGIN_THRESHOLD = 32;
	
	private int mMarginThreshold;
	private float mStartX;

	public CustomViewPagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This converts 32 dp to pixels, so at density 2.0 the edge zone is 64 px.
		mMarginThreshold = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, MARGIN_THRESHOLD,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartX = event.getX();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The down X is in this container's coordinates, and returning true takes the gesture
			// away from the children.
			if (mStartX <= mMarginThreshold
					&& (event.getX() > mStartX)) { // 从左边缘向右滑动
				getParent().requestDisallowInterceptTouchEvent(false);
				return true;
			}
			if (mStartX > event.getX()) { // 向左滑动
				// setChildViewpager and a pager adapter must be in place before any move event
				// arrives, because both are dereferenced here.
				if (mViewPager.getCurrentItem() == mViewPager.getAdapter()
						.getCount() - 1) { // 最后一个
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			} else if (mStartX < event.getX()) { // 向右滑动
				if (mViewPager.getCurrentItem() == 0) { // 第一个
					getParent().requestDisallowInterceptTouchEvent(false);
					return false;
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		return false;
	}

	public void setChildViewpager(ViewPager child_viewpager) {
		this.mViewPager = child_viewpager;
	}

}
