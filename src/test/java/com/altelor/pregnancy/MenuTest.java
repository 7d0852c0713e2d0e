/*
 * Tests the sliding menu of MainActivity and the screens reached from it. mainAtPage starts the
 * main screen at a given week page and waits for the pager's adapter. The menu is then opened with
 * showMenu, and menuShown reads whether the menu's directory row is visible. Started intents are
 * read with next in launch order. Intents meant for the running main are handed back through
 * ActivityController.newIntent, because MainActivity is declared singleTask.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.AssistantActivity;
import com.altelor.pregnancy.activity.CityActivity;
import com.altelor.pregnancy.activity.DirectoryActivity;
import com.altelor.pregnancy.activity.FeedBackActivity;
import com.altelor.pregnancy.activity.FollowActivity;
import com.altelor.pregnancy.activity.HospitalActivity;
import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.activity.MallActivity;
import com.altelor.pregnancy.activity.SetPregnancyDateActivity;
import com.altelor.pregnancy.activity.SetupActivity;
import com.altelor.pregnancy.activity.WeeklyActivity3;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The sliding menu and the screens it opens. */
public class MenuTest extends AppTestCase {

	private final Context mCtx = RuntimeEnvironment.getApplication();

	/**
	 * The week_index extra chooses the page. The test waits for the adapter because it may be set
	 * only after setup returns, and an empty pager would give false readings.
	 */
	private ActivityController<MainActivity> mainAtPage(int page) throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(mCtx, MainActivity.class).putExtra("week_index", page)).setup();
		waitUntil(() -> pager(c.get()).getAdapter() != null);
		return c;
	}

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.weekPager);
	}

	private static boolean menuShown(MainActivity main) {
		return main.findViewById(R.id.directory).isShown();
	}

	private static Intent next(Class<?> cls) {
		Intent it = nextStarted();
		assertEquals(cls.getName(), it.getComponent().getClassName());
		return it;
	}

	/**
	 * Sends the down event and the up event of a single back press.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Clicks and then runs the main looper's pending tasks, so that toasts posted from callbacks
	 * are shown before the checks.
	 */
	private static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void menuRowsOpenTheirScreens() throws Exception {
		MainActivity main = mainAtPage(7).get();
		assertFalse(menuShown(main));
		main.findViewById(R.id.showMenu).performClick();
		assertTrue(menuShown(main));

		// Each menu row is clicked in turn and must start its screen; at page 7 the weekly screen
		// gets week 6. Before a city is set, the hospital row opens the city list; once a city is
		// set, it opens the hospital list.
		int[] rows = { R.id.directory, R.id.mall, R.id.weekly, R.id.hospital, R.id.setup, R.id.follow, R.id.assistant };
		Class<?>[] screens = { DirectoryActivity.class, MallActivity.class, WeeklyActivity3.class, CityActivity.class,
				SetupActivity.class, FollowActivity.class, AssistantActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent it = next(screens[i]);
			if (rows[i] == R.id.weekly) {
				assertEquals(6, it.getIntExtra("week", -1));
			}
		}
		AppConfig.setCity(mCtx, "北京");
		main.findViewById(R.id.hospital).performClick();
		next(HospitalActivity.class);
	}

	@Test
	public void backClosesTheMenuThenTwoBacksWithinTwoSecondsExit() throws Exception {
		MainActivity main = mainAtPage(7).get();
		main.findViewById(R.id.showMenu).performClick();
		// The first back only closes the open menu and shows no toast.
		back(main);
		assertFalse(menuShown(main));
		assertEquals(0, ShadowToast.shownToastCount());

		// The next back shows the exit toast. After 2.5 s another back shows the toast again
		// instead of exiting, and only a second back right after it finishes the activity.
		back(main);
		assertEquals("再按一次退出应用", latestToast());
		assertFalse(main.isFinishing());
		runFor(2500);
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void directoryFromTheMenuMovesTheRunningMain() throws Exception {
		ActivityController<MainActivity> c = mainAtPage(7);
		MainActivity main = c.get();
		main.findViewById(R.id.showMenu).performClick();
		main.findViewById(R.id.directory).performClick();
		DirectoryActivity dir = start(DirectoryActivity.class, next(DirectoryActivity.class));
		// Choosing entry 30 in the directory starts the main screen. As it is singleTask, the
		// intent reaches the running main through newIntent, which moves the pager to 30, updates
		// the week name and hides the menu.
		shadowOf((ListView) dir.findViewById(R.id.listview)).performItemClick(30);

		Intent it = next(MainActivity.class);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(it.getComponent(), 0).launchMode);
		c.newIntent(it);
		assertEquals(30, pager(main).getCurrentItem());
		assertEquals("7月", ((TextView) main.findViewById(R.id.weekName)).getText().toString());
		assertFalse(menuShown(main));
	}

	@Test
	public void setupChangesTheDateAndMainMovesToTheNewWeek() throws Exception {
		ActivityController<MainActivity> c = mainAtPage(7);
		MainActivity main = c.get();
		main.findViewById(R.id.setup).performClick();
		SetupActivity setup = start(SetupActivity.class, next(SetupActivity.class));
		setup.findViewById(R.id.feedback).performClick();
		next(FeedBackActivity.class);

		setup.findViewById(R.id.change_date).performClick();
		// The date screen is started for a result, and that result is fed back to setup by hand.
		ShadowActivity.IntentForResult request = shadowOf(setup).getNextStartedActivityForResult();
		SetPregnancyDateActivity date = start(SetPregnancyDateActivity.class, request.intent);
		Calendar lastPeriod = Calendar.getInstance();
		// A last period 20 weeks and 2 days ago makes the stored current week 20. The screen shows
		// this as week 21, and the pager moves to item 25.
		lastPeriod.add(Calendar.DAY_OF_YEAR, -(20 * 7 + 2));
		((DatePicker) date.findViewById(R.id.datepicker)).updateDate(lastPeriod.get(Calendar.YEAR),
				lastPeriod.get(Calendar.MONTH), lastPeriod.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.confirm).performClick();
		shadowOf(setup).receiveResult(request.intent, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		assertTrue(setup.isFinishing());

		c.newIntent(next(MainActivity.class));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(lastPeriod.getTime()), AppConfig.getYueJingDate(mCtx));
		assertEquals(20, AppConfig.getCurrentWeek(mCtx));
		assertEquals("当前-第21周", ((TextView) main.findViewById(R.id.week)).getText().toString());
		assertEquals(25, pager(main).getCurrentItem());
	}

	@Test
	public void appDownloadImageIsSavedToExternalStorage() throws Exception {
		MainActivity main = mainAtPage(7).get();
		// The download image is written to Pregnancy/appDown.png on external storage, and the
		// toast names that path.
		main.findViewById(R.id.ImgAppDown).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "Pregnancy/appDown.png");
		assertTrue(saved.length() > 0);
		assertEquals("已保存至 " + saved.getPath(), latestToast());
	}

	@Test
	public void followAuthorisesSinaWeiboThenFollowsTheAppAccount() throws Exception {
		FollowActivity follow = start(FollowActivity.class);
		View button = follow.findViewById(R.id.btn_follow);
		// A cancelled authorisation shows its toast and follows no one. On the next click, with no
		// outcome set here, the app authorises and follows its account on Sina Weibo.
		Platform.nextOutcome = Platform.OUTCOME_CANCEL;
		click(button);
		assertEquals("取消授权", latestToast());
		assertTrue(Platform.FOLLOWS.isEmpty());

		click(button);
		assertEquals("关注成功", latestToast());
		assertEquals(1, Platform.FOLLOWS.size());
		assertEquals(SinaWeibo.NAME, Platform.FOLLOWS.get(0).platform);
		assertEquals("YOUR_WEIBO_ACCOUNT", Platform.FOLLOWS.get(0).account);

		// Now authorised, the stored user id skips showUser: the failure reaches the follow itself.
		Platform.nextOutcome = Platform.OUTCOME_ERROR;
		click(button);
		assertEquals("关注失败", latestToast());
	}
}
