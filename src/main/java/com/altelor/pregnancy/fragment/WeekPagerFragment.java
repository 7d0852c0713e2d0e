/*
 * Shows one timeline entry as a tabbed ViewPager whose layout, tab titles and icons depend on the
 * week_index argument. createView reads the arguments, picks one of two layouts and wires the
 * pager into its container. init then resolves the tabs through initTabWidgetRes and binds the
 * WeekContentAdapter and the TabPageIndicator. On each tab selection the child fragment's share
 * text is passed to the hosting MainActivity, and the public setShareContent() refreshes it for
 * the current tab.
 */
package com.altelor.pregnancy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseFragment;
import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.adapter.WeekContentAdapter;
import com.altelor.pregnancy.widget.CustomViewPagerContainer;
import com.viewpagerindicator.TabPageIndicator;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;

public class WeekPagerFragment extends BaseFragment {
    public static final String TAG = "WeekPagerFragment";

    /**
     * Single tab used for the month summary slots, which are the indices below 50 that divide by
     * five.
     */
    private static final String[] CONTENT_1 = new String[] { "大事记" };

    private static final String[] CONTENT_4 = new String[] { "孕妈必备", "本周概述", "注意事项", "孕期常识" };

    /**
     * Icon k belongs to CONTENT_4 title k, so the two arrays must keep the same length and order.
     */
    private static final int[] ICONS_4 = new int[] { R.drawable.tab_item_ymbb, R.drawable.tab_item_bzgs, R.drawable.tab_item_zysx,
            R.drawable.tab_item_yqcs };

    private static final String[] CONTENT_6 = new String[] { "孕妈必备", "本周概述", "宝宝成长", "妈妈变化", "注意事项", "孕期常识" };

    private static final int[] ICONS_6 = new int[] { R.drawable.tab_item_ymbb, R.drawable.tab_item_bzgs, R.drawable.tab_item_bbcz,
            R.drawable.tab_item_mmbh, R.drawable.tab_item_zysx, R.drawable.tab_item_yqcs };

    private static final String[] CONTENT_CHANQI = new String[] { "生产方式", "顺产法典", "慎选剖腹", "无痛分娩" };

    private static final String[] CONTENT_LINPEN = new String[] { "了解过程", "产前运动", "分娩征兆", "何时待产", "如愿准备" };

    private static final String[] CONTENT_YONGPIN = new String[] { "婴儿用品", "婴儿服装", "纸尿裤" };

    private static final String[] CONTENT_JIYU = new String[] { "林晓寄语" };

    private String[] mContent;
    private int mWeekIndex;
    private String mWeekName;
    private int[] mIcons;

    private WeekContentAdapter mWeekContentAdapter;
    private ViewPager mWeekContentPager;
    private TabPageIndicator mIndicator;

    /**
     * Indices 50 to 53 get fixed title sets and no icons, and other multiples of five get
     * CONTENT_1. Each remaining index below 50 becomes a week number i = weekIndex - weekIndex /
     * 5: index 6 gives 6 - 1 = 5, and index 49 gives 49 - 9 = 40. Weeks 1 and 2 get four tabs and
     * later weeks get six. This method uses mIndicator, so it must run after createView.
     */
    private void initTabWidgetRes(int weekIndex) {
        if (weekIndex == 50) {
            mContent = CONTENT_CHANQI;
        } else if (weekIndex == 51) {
            mContent = CONTENT_LINPEN;
        } else if (weekIndex == 52) {
            mContent = CONTENT_YONGPIN;
        } else if (weekIndex == 53) {
            mContent = CONTENT_JIYU;
            // The last entry has only one tab, so the tab strip is hidden but still keeps its
            // space in the layout.
            mIndicator.setVisibility(View.INVISIBLE);
        } else if (weekIndex % 5 == 0) {
            mContent = CONTENT_1;
        } else if (weekIndex < 50) {
            int i = weekIndex - weekIndex / 5;
            if (i == 1) {
                mContent = CONTENT_4;
                mIcons = ICONS_4;
            } else if (i == 2) {
                mContent = CONTENT_4;
                mIcons = ICONS_4;
            } else {
                mContent = CONTENT_6;
                mIcons = ICONS_6;
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments() must be non-null here. A missing index defaults to 0, the first month
        // slot.
        mWeekIndex = args.getInt("week_index", 0);
        mWeekName = args.getString("week_name");
        View view;
        // Month summary slots below 50 get their own layout, and both layouts must define the
        // three ids looked up below.
        if (mWeekIndex < 50 && (mWeekIndex % 5 == 0)) {
            view = inflater.inflate(R.layout.fragment_week_pager_dashiji, null);
        } else {
            view = inflater.inflate(R.layout.fragment_week_pager, null);
        }
        mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mWeekContentPager = (ViewPager) view.findViewById(R.id.weekContent);
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipe.
        mWeekContentPager.setOffscreenPageLimit(3);
        CustomViewPagerContainer pagerContainer = (CustomViewPagerContainer) view.findViewById(R.id.viewPagerContainer);
        pagerContainer.setChildViewpager(mWeekContentPager);
        return view;
    }

    @Override
    protected void init(View container, Bundle savedInstanceState) {
        // A blank or missing name becomes a week label built from the index plus one, so index 0
        // gives 第1周.
        if (StringUtils.isBlank(mWeekName)) {
            mWeekName = "第" + (mWeekIndex + 1) + "周";
        }
        initTabWidgetRes(mWeekIndex);
        mWeekContentAdapter = new WeekContentAdapter(getChildFragmentManager(), mCtx, mWeekIndex, mContent, mIcons);
        mWeekContentPager.setAdapter(mWeekContentAdapter);
        mIndicator.setViewPager(mWeekContentPager);
    }

    private void setShareContent(int position) {
        // The adapter may return null or some other fragment type, and in both cases the
        // activity's share text is cleared with null. The host must be a MainActivity, or the cast
        // throws.
        Fragment f = mWeekContentAdapter.getFragment(position);
        MainActivity act = (MainActivity) mAct;
        if (f != null && f instanceof WeekContentFragment) {
            WeekContentFragment wcf = (WeekContentFragment) f;
            String shareContent = wcf.getShareContent();
            act.setShareContent(shareContent);
        } else {
            act.setShareContent(null);
        }
    }

    /**
     * 处理分享内容
     */
    public void setShareContent() {
        setShareContent(mWeekContentPager.getCurrentItem());
    }

    @Override
    protected void setListener() {
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setShareContent(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void setAdapter() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
