/*
 * Pager adapter for one week's content tabs. Each page is a WeekContentFragment told the week
 * index and its tab position; titles come from the contents array and icons from an optional icon
 * array. instantiateItem remembers the pager container so getFragment can later rebuild the tag
 * FragmentPagerAdapter gives each page and look up the live fragment in the FragmentManager.
 */
package com.altelor.pregnancy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.altelor.pregnancy.fragment.WeekContentFragment;
import com.viewpagerindicator.IconPagerAdapter;

import org.holoeverywhere.app.Fragment;

public class WeekContentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {


	private Context mCtx;
	private FragmentManager mFm;
	/**
	 * Set only once instantiateItem has run; until then getFragment finds nothing.
	 */
	private ViewGroup mContainer;
	private int mWeekIndex;
	private String[] mContents;
	private int[] mIcons;

	public WeekContentAdapter(FragmentManager fm, Context context,
			int weekIndex, String[] contents, int[] icons) {
		super(fm);
		
		mFm = fm;
		
		mCtx = context;
		mWeekIndex = weekIndex;
		mContents = contents;
		mIcons = icons;
	}

	@Override
	public int getCount() {
		// One page per content title.
		return mContents.length;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putInt("week_index", mWeekIndex);
		args.putInt("week_content_pager_position", position);

		// 实例化页面fragment
		return Fragment.instantiate(WeekContentFragment.class, args);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the array.
		return mContents[position % mContents.length].toUpperCase();
	}

	@Override
	public int getIconResId(int index) {
		int iconResId = 0;
		// With a null or empty icon array, every tab gets resource id 0.
		if (null != mIcons && mIcons.length != 0) {
			iconResId = mIcons[index];
		}
		return iconResId;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mContainer = container;
		
		return super.instantiateItem(container, position);
	}
	
	/**
	 * Returns null when the page has not been added yet or the container is still unknown; the
	 * exception from a null container is swallowed.
	 */
	public WeekContentFragment getFragment(int position) {
		WeekContentFragment f = null;
		
		try {
			// 页面fragment是通过container.getId()＋position命名的
			String name = makeFragmentName(mContainer.getId(), position);
			f = (WeekContentFragment) mFm.findFragmentByTag(name);
		} catch (Exception e) {
			
		}
		
		return f;
	}
	
    /**
     * Builds the same "android:switcher:<viewId>:<itemId>" tag FragmentPagerAdapter assigns. The
     * default item id equals the position, so passing the position finds the page.
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
    
}
