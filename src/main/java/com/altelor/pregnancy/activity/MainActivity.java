/*
 * Runs the main screen: a ViewPager of week pages, whose indices this class treats as 0 to 53,
 * inside a sliding side menu, with title arrows, a jump-to popup, menu shortcuts, sharing and a
 * double-press back exit. Startup shows a progress dialog and waits on a worker thread, then
 * builds the pager on the UI thread. getCurWeek turns the launching intent into a starting page
 * and must run before refreshWeekTitle, because it fills ConstVal.NAMES_COPY. After setup, page
 * changes go through onPageSelected, which updates the title, asks that page's fragment for share
 * text, ends and begins MobclickAgent timing for group-leading pages, and sets the menu's touch
 * mode.
 */
package com.altelor.pregnancy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.altelor.core.module.utils.CustomToast;
import com.altelor.core.module.utils.Logger;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.SetShareContentInterface;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.adapter.WeekPagerAdapter;
import com.altelor.pregnancy.fragment.WeekPagerFragment;
import com.altelor.pregnancy.util.ConstVal;
import com.altelor.pregnancy.util.DensityUtils;
import com.altelor.pregnancy.util.ImageUtil;
import com.altelor.pregnancy.util.NotifiCenter;
import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class MainActivity extends BaseActivity implements View.OnClickListener, SetShareContentInterface {
    
    public static final String TAG = "MainActivity";
    
    @ViewId(id=R.id.assistant)
    private View mAssistant;

    @ViewId(id=R.id.ImgAppDown)
    private ImageView imgAppDownCode;
    private SlidingMenu mSm;
    @ViewId(id=R.id.week)
    private TextView mWeek;
    
    @ViewId(id=R.id.directory) 
    private View mDiretory;
    @ViewId(id=R.id.mall) 
    private View mMall;
    @ViewId(id=R.id.weekly) 
    private View mWeekly;
    @ViewId(id=R.id.hospital) 
    private View mHospital;
    @ViewId(id=R.id.setup) 
    private View mSetup;
    @ViewId(id=R.id.follow)
    private View mFollow;
    @ViewId(id=R.id.weekPager)
    private ViewPager mWeekPager;
    
    private WeekPagerAdapter mWeekPagerAdapter;
    @ViewId(id=R.id.preWeek)
    private View mPreWeek;
    @ViewId(id=R.id.nextWeek)
    private View mNextWeek;
    @ViewId(id=R.id.weekName)
    private TextView mWeekName;
    /**
     * Page index currently shown. refreshWeekTitle and getCurWeek rewrite it, and the arrow
     * buttons and onPause read it.
     */
    private int mCurUsedWeekIndex;
    /**
     * Page index computed from the launching intent. Scrolling does not change it, and it feeds
     * the weekly screen's week extra.
     */
    private int mCurWeekIndex;
    private PopupWindow mPop;
    private GestureDetector mGs;
    @ViewId(id=R.id.showMenu) private View mShowMenu;
    @ViewId(id=R.id.shareTo) private View mShareTo;
    /**
     * Text last passed to setShareContent. onActivityResult hands it to the share editor; it is
     * null until the first call.
     */
    private String mShareContent;
    /**
     * Set when the intent has no week_index. It enables the relabelling branch in getCurWeek and
     * stays set until that branch runs.
     */
    private boolean mIsShowDashiji;
    /**
     * Last selected page, used to end its analytics event on the next change. It is -1 before the
     * pager exists, and isDashiji rejects that because -1 % 5 is -1 in Java.
     */
    private int mPrePosition=-1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotifiCenter.start();
    }
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.zoom_close_in, R.anim.zoom_close_out);
        setContentView(R.layout.activity_main);
        mSm = new SlidingMenu(this);
        mSm.attachToActivity(this, 0);
        mSm.setMenu(R.layout.layout_sliding_menu);
        mSm.setMode(0);
        // Touch mode 1 matches the value onPageSelected gives page 0; other pages switch it to 0.
        mSm.setTouchModeAbove(1);
        mSm.setShadowDrawable(R.drawable.img_slidingmenu_shadow);
        mSm.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        mSm.setBehindScrollScale(0.3f);
        mSm.setFadeDegree(0.5f);
        mSm.setBehindWidthRes(R.dimen.slidingmenu_width);
		mSm.setSelectorEnabled(true);
        
    }
    
    @Override
    protected void init(Bundle savedInstanceState) {
        // The user cannot dismiss this dialog; only the worker thread below closes it.
        final ProgressDialog pd = new ProgressDialog(this, 2);
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍后…");
        pd.show();
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                // After a 400 ms pause the worker closes the dialog and posts pager setup to the
                // UI thread, because views and the fragment manager must be used there. Until that
                // runs, mWeekPagerAdapter is null.
                SystemClock.sleep(400);
                pd.dismiss();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        initWeekPager();
                    }
                });
            }
        }).start();
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent flagged is_weeklly leaves the pager where it is; any other re-delivered intent
        // recomputes the start page.
        boolean isWeeklly = intent.getBooleanExtra("is_weeklly", false);
        if (!isWeeklly) {
            getCurWeek(intent);
            // setCurrentItem comes before mPrePosition is updated. If the page changes,
            // onPageSelected can then still end the event of the page being left; after that the
            // menu closes without animation.
            mWeekPager.setCurrentItem(mCurUsedWeekIndex);
            mPrePosition=mCurUsedWeekIndex;
            mSm.showContent(false);
        }
    }

    /**
     * Derives the starting page from the intent. week_index is used as a page index unchanged.
     * Without it, week_index2 is a pregnancy week: it is stored with AppConfig and mapped to page
     * w + w/4 + 1, so each group of five pages has one leading page before four week pages. Week 5
     * gives 5 + 1 + 1 = page 7, and a missing week_index2 counts as week 0, giving page 1. Results
     * above 53 are capped.
     */
    @SuppressLint("NewApi")
    private void getCurWeek(Intent it) {
        mCurUsedWeekIndex = it.getIntExtra("week_index", -1);
        if (mCurUsedWeekIndex < 0) {
            mIsShowDashiji = true;
            mCurUsedWeekIndex = it.getIntExtra("week_index2", -1);
            if (mCurUsedWeekIndex < 0) {
                mCurUsedWeekIndex = 0;
            }
            AppConfig.setCurrentWeek(mCtx, mCurUsedWeekIndex);
            // convert the pregnancy week into a pager index (one extra page per four weeks)
            mCurUsedWeekIndex=mCurUsedWeekIndex+(mCurUsedWeekIndex/4+1);
        }
        if (mCurUsedWeekIndex > 53) {
            mCurUsedWeekIndex = 53;
        }
        // Any page but the first puts the menu in touch mode 0, as onPageSelected does.
        if (mCurUsedWeekIndex != 0) {
            mSm.setTouchModeAbove(0);
        }
        mCurWeekIndex = mCurUsedWeekIndex;
        // copy to ConstVal
        if (mIsShowDashiji && mCurUsedWeekIndex < 50 && mCurUsedWeekIndex % 5 != 0) {
            // Relabelling applies only to week pages below 50, never to pages that are multiples
            // of 5. NAMES_COPY is rebuilt from NAMES so only the current page carries the fixed
            // label, while mWeek shows the unmodified name with a prefix.
            ConstVal.NAMES_COPY = Arrays.copyOf(ConstVal.NAMES, ConstVal.NAMES.length);
            ConstVal.NAMES_COPY[mCurUsedWeekIndex] = "本周";
            mWeek.setText("当前-" + ConstVal.NAMES[mCurUsedWeekIndex]);
            mIsShowDashiji = false;
            // month is the leading page of the current group: page 7 gives 7 - 2 = 5. When it
            // differs from the group stored last time, the pager opens on that leading page
            // instead and the new group is stored, so a group's leading page is shown once on
            // entering it. Group 0 restores touch mode 1.
            int month=mCurUsedWeekIndex-mCurUsedWeekIndex % 5;
            int preMonth=AppConfig.getPreMonth(mCtx);
            if (month!=preMonth) {
            	mCurUsedWeekIndex=month;
            	AppConfig.setPreMonth(mCtx, mCurUsedWeekIndex);
            	if (mCurUsedWeekIndex == 0) {
            	    mSm.setTouchModeAbove(1);
            	}
            }
        } else if (ConstVal.NAMES_COPY == null) {
            // The other cases only make sure NAMES_COPY exists and keep any earlier relabelling,
            // because refreshWeekTitle indexes it directly.
            ConstVal.NAMES_COPY = Arrays.copyOf(ConstVal.NAMES, ConstVal.NAMES.length);
        }
    }
    
    private void getShareContent(int position) {
        // The adapter can return null for a page whose fragment does not exist yet. The request is
        // then skipped and mShareContent keeps its old value.
        WeekPagerFragment wpf = mWeekPagerAdapter.getFragment(position);
        if (wpf != null) {
            wpf.setShareContent();
        }
    }
    
    private boolean isDashiji(int position) {
        // Pages 0, 5, …, 45 are group-leading pages; pages 50 to 53 never count, even 50.
        return position < 50 && position % 5 == 0;
    }
    
    private String getEventId(int position) {
        // Group number from the page index: page 10 gives 10 / 5 + 1 = 3 and the id dashiji_3.
        int month = position / 5 + 1;
        return "dashiji_" + month;
    }
    
    private void onEvent(int position, int prePosition) {
        // Ending before beginning keeps at most one timed event open. Either call does nothing
        // unless its page is a group-leading page.
        onEventEnd( prePosition);
        onEventBegin(position);
    }
    
    private void onEventBegin(int position) {
        if (isDashiji(position)) {
            String eid = getEventId(position);
            Logger.e("大事记－－开始－－" + eid, eid);
            MobclickAgent.onEventBegin(mCtx, eid);
        }
    }
    
    private void onEventEnd(int prePosition) {
        if (isDashiji(prePosition)) {
            String eid = getEventId(prePosition);
            Logger.e("大事记－－结束－－" + eid, eid);
            MobclickAgent.onEventEnd(mCtx, eid);
        }
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts timing for the last selected page, pairing with the onEventEnd call in onPause.
        onEventBegin(mPrePosition);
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
        // Ends timing for the shown page. mCurUsedWeekIndex and mPrePosition usually hold the same
        // page, since each selection sets both.
        onEventEnd(mCurUsedWeekIndex);
    }
    
    private void initWeekPager() {
        mWeekPagerAdapter=new WeekPagerAdapter(getSupportFragmentManager());
        mWeekPager.setAdapter(mWeekPagerAdapter);
        // Three pages stay alive on each side of the current one, which raises the chance that
        // getShareContent finds a fragment for nearby pages.
        mWeekPager.setOffscreenPageLimit(3);
        // getCurWeek must run before refreshWeekTitle because it creates ConstVal.NAMES_COPY.
        getCurWeek(getIntent());
        refreshWeekTitle(mCurUsedWeekIndex);
        // The page is set before the listener is registered, so the starting page triggers no
        // onPageSelected and begins no event. mPrePosition is seeded so the first change ends the
        // right one.
        mWeekPager.setCurrentItem(mCurUsedWeekIndex);
        mPrePosition=mCurUsedWeekIndex;
        // Share text for the shown page is requested after 2000 ms, giving its fragment time to be
        // created. mCurUsedWeekIndex is read at that moment, so a page swiped to in the meantime
        // is the one used.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                getShareContent(mCurUsedWeekIndex);
            }
        }, 2000);
        
        mWeekPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                refreshWeekTitle(position);
                getShareContent(position);
                onEvent(position, mPrePosition);
                mPrePosition = position;
                // Only the first page uses touch mode 1 for the sliding menu; every other page
                // uses 0.
                switch (position) {
                    case 0:
                        mSm.setTouchModeAbove(1);
                        break;
                    default:
                        mSm.setTouchModeAbove(0);
                        break;
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    
    /**
     * Records position as the shown page and titles it from NAMES_COPY, which must be non-null and
     * hold an entry for position. The previous arrow is hidden on page 0 and the next arrow on
     * page 53; INVISIBLE keeps their layout space.
     */
    private void refreshWeekTitle(int position) {
        mCurUsedWeekIndex = position;
        String weekName = ConstVal.NAMES_COPY[position];
        mWeekName.setText(weekName);
        if (position == 0) {
            mPreWeek.setVisibility(View.INVISIBLE);
        } else {
            mPreWeek.setVisibility(View.VISIBLE);
        }
        if (position == 53) {
            mNextWeek.setVisibility(View.INVISIBLE);
        } else {
            mNextWeek.setVisibility(View.VISIBLE);
        }
    }
    
    private void showPopupWindow() {
        // The popup is 200 dp wide. It is built once, on the first call, and reused afterwards.
        int width = DensityUtils.dip2px(this, 200);
        if (mPop == null) {
            View view = View.inflate(this, R.layout.layout_dirs, null);
            ListView listview = (ListView) view.findViewById(R.id.listview);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            listview.setLayoutParams(lp);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position of ConstVal.DIRS is used directly as a pager index.
                    mCurUsedWeekIndex = position;
                    mWeekPager.setCurrentItem(mCurUsedWeekIndex);
                    mPop.dismiss();
                }
            });
            listview.setAdapter(new ArrayAdapter<String>(mCtx, android.R.layout.simple_list_item_1, android.R.id.text1, ConstVal.DIRS) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setTextColor(getResources().getColor(org.holoeverywhere.R.color.secondary_text_holo_dark));
                    // Each row gets the popup's pixel width and a dark-theme secondary text color.
                    tv.setWidth(width);
                    return view;
                }
            });
            mPop = new PopupWindow(view);
            mPop.setWidth(width);
            mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable, focusability and outside touchability are set together, so a
            // touch outside the popup dismisses it.
            mPop.setBackgroundDrawable(new ColorDrawable(0x99000000));
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
        }
        // Horizontal offset from the title, applied negated. A 1080 px screen, a 400 px popup and
        // a 200 px title give 540 - 200 - 50 = 290, shown at -290.
        int showX = getResources().getDisplayMetrics().widthPixels / 2 - width / 2 - mWeekName.getWidth() / 4;
        mPop.showAsDropDown(mWeekName, -showX, 0);
        mPop.showAtLocation(mWeekName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    
    /**
     * Handles the side-menu entries and the download image. Each case except the image builds an
     * Intent, which is started at the end.
     */
    private View.OnClickListener mMenuClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Intent it = null;
            switch (v.getId()) {
                case R.id.directory:
                    it = new Intent(mCtx, DirectoryActivity.class);
                    break;
                case R.id.mall:
                    it = new Intent(mCtx, MallActivity.class);
                    break;
                case R.id.weekly:
                    it = new Intent(mCtx, WeeklyActivity3.class);
                    // The weekly screen receives the intent-derived page minus mCurWeekIndex / 5:
                    // page 12 gives 12 - 2 = 10.
                    it.putExtra("week", mCurWeekIndex-mCurWeekIndex/5);
                    break;
                case R.id.hospital:
                    String city = AppConfig.getCity(mCtx);
                    // With no city stored, the city picker opens instead of the hospital list.
                    if (city.equals("")) {
                        it = new Intent(mCtx, CityActivity.class);
                    } else {
                        it = new Intent(mCtx, HospitalActivity.class);
                    }
                    break;
                case R.id.setup:
                    it = new Intent(mCtx, SetupActivity.class);
                    break;
                case R.id.follow:
                	it = new Intent(mCtx, FollowActivity.class);
                	break;
					
                case R.id.assistant:
					it = new Intent(mCtx, AssistantActivity.class);
					break;
				case R.id.ImgAppDown:
					// Saves the bundled download image into a Pregnancy folder on external
					// storage. No activity starts, and a toast with the path appears only when the
					// save returns one.
					Bitmap bitmap = BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.appdownload);
					String imgPath = ImageUtil.SaveBitmap(bitmap, "appDown",Environment .getExternalStorageDirectory()+ "/Pregnancy/");
					if (imgPath != null) {
						CustomToast.showToast(mCtx, "已保存至 " + imgPath, Toast.LENGTH_SHORT);
					}
					break;
                default:
                    break;
            }
            if (it != null) {
                startActivity(it);
            }
        }
    };
    
    @Override
    protected void setListener() {
        mDiretory.setOnClickListener(mMenuClickListener);
        mMall.setOnClickListener(mMenuClickListener);
        mWeekly.setOnClickListener(mMenuClickListener);
        mHospital.setOnClickListener(mMenuClickListener);
        mSetup.setOnClickListener(mMenuClickListener);
        mFollow.setOnClickListener(mMenuClickListener);
        mAssistant.setOnClickListener(mMenuClickListener);
        imgAppDownCode.setOnClickListener(mMenuClickListener);
        // Arrows, title, menu and share buttons go to this activity's onClick instead of the menu
        // listener.
        mPreWeek.setOnClickListener(this);
        mNextWeek.setOnClickListener(this);
        mWeekName.setOnClickListener(this);
        mShowMenu.setOnClickListener(this);
        mShareTo.setOnClickListener(this);
    }

    @Override
    protected void setAdapter() {
    }

    @Override
    protected void processLogic() {
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int type = -1;
        // Result codes from the share picker choose the share target. Any other code, including a
        // cancelled picker, opens nothing.
        if (resultCode == 52) {
            type = EditShareContentActivity.TYPE_WEIXIN;
        } else if (resultCode == 18) {
            type = EditShareContentActivity.TYPE_SINA_WEIBO;
        } else if (resultCode == 69) {
            type = EditShareContentActivity.TYPE_WEIXIN_PENGYOU;
        }
        if (type != -1) {
            Intent it = new Intent(mCtx, EditShareContentActivity.class);
            it.putExtra("type", type);
            it.putExtra("is_what", EditShareContentActivity.IS_TEXT);
            // The text is still null here if setShareContent has not been called yet.
            it.putExtra("share_content", mShareContent);
            startActivity(it);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareTo:
                Intent it = new Intent(mCtx, ShareChioseActivity.class);
                // Started for a result, so that onActivityResult can open the share editor for the
                // chosen target.
                startActivityForResult(it, 1);
                break;
            case R.id.showMenu:
                mSm.showMenu();
                break;
            case R.id.preWeek:
                // The arrows step one page from mCurUsedWeekIndex within 0 to 53; the resulting
                // onPageSelected updates the title.
                if (mCurUsedWeekIndex > 0) {
                    mWeekPager.setCurrentItem(mCurUsedWeekIndex - 1);
                }
                break;
            case R.id.weekName:
                showPopupWindow();
                break;
            case R.id.nextWeek:
                if (mCurUsedWeekIndex < 53) {
                    mWeekPager.setCurrentItem(mCurUsedWeekIndex + 1);
                }
                break;
        }
    }

    private boolean mIsFinish = false;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private void initDoubleClickControler() {
        mGs = new GestureDetector(MainActivity.this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int widthHalf = getResources().getDisplayMetrics().widthPixels / 2;
                int x = (int) e.getX();
                int curItem = mWeekPager.getCurrentItem();
                if (x < widthHalf) {
                    if (curItem > 0) {
                        mWeekPager.setCurrentItem(curItem - 1);
                    }
                } else if (curItem < mWeekPager.getChildCount() - 1) {
                        mWeekPager.setCurrentItem(curItem + 1);
                }
                return false;
            }
        });
    }
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Back first closes an open sliding menu. Otherwise the first press only shows a toast
            // and arms mIsFinish, which a Timer thread clears after 2000 ms. A second press within
            // that window reaches super.onKeyDown and its default back handling.
            case KeyEvent.KEYCODE_BACK:
                if (mSm.isMenuShowing()) {
                    mSm.showContent();
                } else {
                    if (!mIsFinish) {
                        CustomToast.showToast(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT);
                        mIsFinish = true;
                        // A new Timer is made for each first press. Its task also cancels that
                        // timer, which lets the timer's thread end.
                        mTimer = new Timer();
                        mTimerTask = new TimerTask() {
                            @Override
                            public void run() {
                                mIsFinish = false;
                                mTimer.cancel();
                            }
                        };
                        mTimer.schedule(mTimerTask, 2000);
                        // The first press returns false without ever reaching super.onKeyDown.
                        handled = false;
                    } else {
                        handled = super.onKeyDown(keyCode, event);
                    }
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    
    }
	/**
	 * Receives share text for the share flow in onActivityResult.
	 */
	@Override
	public void setShareContent(String content) {
		mShareContent = content;
	}

}
