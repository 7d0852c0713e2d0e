/*
 * Pager adapter over 54 week pages. Positions 0 to 52 become WeekPagerFragment instances carrying
 * the index and the matching ConstVal.NAMES entry, and position 53 becomes a JiyuFragment with no
 * arguments. As in WeekContentAdapter, instantiateItem stores the container so getFragment can
 * rebuild the page tag and fetch the live fragment.
 */
package com.altelor.pregnancy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.altelor.pregnancy.fragment.JiyuFragment;
import com.altelor.pregnancy.fragment.WeekPagerFragment;
import com.altelor.pregnancy.util.ConstVal;

import org.holoeverywhere.app.Fragment;

public class WeekPagerAdapter extends FragmentPagerAdapter {

	public static final String TAG = "WeekPagerAdapter";

	private Context mCtx;
	/**
	 * Fixed page count; it must match the last index that getItem handles specially.
	 */
	private int mWeekCount = 54;
	private FragmentManager mFm;
	private ViewGroup mContainer;

	public WeekPagerAdapter(FragmentManager fm) {
		super(fm);

		mFm = fm;
	}

	@Override
	public int getCount() {
		return mWeekCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		if (position == 53) {
			fragment = Fragment.instantiate(JiyuFragment.class, null);
		} else {
			// Requires ConstVal.NAMES to hold at least 53 entries.
			String weekName = ConstVal.NAMES[position];

			Bundle args = new Bundle();
			args.putInt("week_index", position);
			args.putString("week_name", weekName);

			fragment = Fragment.instantiate(WeekPagerFragment.class, args);
		}
		
		return fragment;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mContainer = container;
		
		Fragment f = (Fragment) super.instantiateItem(
				container, position);
		
		return f;
	}

	/**
	 * Returns null if the page is not added, if the container is not yet known, or if position 53
	 * holds a JiyuFragment, because the failing cast is caught and printed.
	 */
	public WeekPagerFragment getFragment(int position) {
		WeekPagerFragment f = null;
		
		try {
			// 页面fragment是通过container.getId()＋position命名的
			String name = makeFragmentName(mContainer.getId(), position);
			f = (WeekPagerFragment) mFm.findFragmentByTag(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return f;
	}

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}

}
