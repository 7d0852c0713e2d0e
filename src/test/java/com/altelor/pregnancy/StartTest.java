/*
 * Walks through start-up: a first start that goes from splash to indicator, date picker and main
 * screen, and a later start that goes from splash straight to the main screen. afterSplash waits
 * for the splash's next intent, showMain waits for the week pager's adapter, and daysAgo builds
 * the last-period dates both tests store. The tests check the week number computed from that date,
 * what AppConfig keeps, and which pager page and title the main screen opens on.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.IndicatorActivity;
import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.activity.SetPregnancyDateActivity;
import com.altelor.pregnancy.activity.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The first start and a later start. */
public class StartTest extends AppTestCase {

	private final Context mCtx = RuntimeEnvironment.getApplication();

	/**
	 * Subtracts days from today on the calendar, so month and year boundaries roll over correctly.
	 */
	private static Calendar daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -days);
		return c;
	}

	/** The splash opens its next screen from a timer thread after 600 ms. */
	private static Intent afterSplash() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		// A one-slot array lets the polling lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		final Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = nextStarted()) != null);
		assertTrue(splash.isFinishing());
		return next[0];
	}

	private static MainActivity showMain(Intent intent) throws Exception {
		MainActivity main = start(MainActivity.class, intent);
		ViewPager pager = (ViewPager) main.findViewById(R.id.weekPager);
		// The adapter appears only once the pager's data is set; before that getCurrentItem says
		// nothing useful.
		waitUntil(() -> pager.getAdapter() != null);
		return main;
	}

	@Test
	public void firstOpenSetsTheDateAndOpensMainOnTheMilestoneOfItsMonth() throws Exception {
		Intent indicatorIntent = afterSplash();
		assertEquals(IndicatorActivity.class.getName(), indicatorIntent.getComponent().getClassName());
		IndicatorActivity indicator = start(IndicatorActivity.class, indicatorIntent);

		indicator.findViewById(R.id.img).performClick();
		ShadowActivity.IntentForResult dateRequest = shadowOf(indicator).getNextStartedActivityForResult();
		assertEquals(SetPregnancyDateActivity.class.getName(), dateRequest.intent.getComponent().getClassName());
		SetPregnancyDateActivity date = start(SetPregnancyDateActivity.class, dateRequest.intent);
		// 70 days is exactly 10 weeks, so the picked date must give week 10 in the result.
		Calendar tenWeeksBack = daysAgo(70);
		((DatePicker) date.findViewById(R.id.datepicker)).updateDate(tenWeeksBack.get(Calendar.YEAR),
				tenWeeksBack.get(Calendar.MONTH), tenWeeksBack.get(Calendar.DAY_OF_MONTH));
		date.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(date).getResultCode());
		Intent result = shadowOf(date).getResultIntent();
		assertEquals(10, result.getIntExtra("week", -1));
		// The date is stored as yyyy-MM-dd; Locale.US keeps the digits ASCII whatever the default
		// locale is.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tenWeeksBack.getTime()), AppConfig.getYueJingDate(mCtx));

		// Passing the OK result to the indicator clears the first-open flag, finishes the
		// indicator and opens main with week_index2 = 10.
		shadowOf(indicator).receiveResult(dateRequest.intent, Activity.RESULT_OK, result);
		assertFalse(AppConfig.isFirstOpen(mCtx));
		assertTrue(indicator.isFinishing());
		Intent mainIntent = nextStarted();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		assertEquals(10, mainIntent.getIntExtra("week_index2", -1));

		// Week 11 is page 13; the first time the pager shows the milestone page of its month.
		MainActivity main = showMain(mainIntent);
		// Index 10 is the month-3 milestone page, and its header shows week 11, one more than the
		// 10 full weeks.
		assertEquals(10, ((ViewPager) main.findViewById(R.id.weekPager)).getCurrentItem());
		assertEquals("3月", ((TextView) main.findViewById(R.id.weekName)).getText().toString());
		assertEquals("当前-第11周", ((TextView) main.findViewById(R.id.week)).getText().toString());
	}

	@Test
	public void laterStartOpensMainAtTheWeekOfTheStoredDate() throws Exception {
		AppConfig.changeFirstOpen(mCtx, false);
		// 143 days is 20 full weeks plus 3 days, so the splash must pass week_index2 = 20.
		AppConfig.setYueJingDate(mCtx, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(daysAgo(20 * 7 + 3).getTime()));
		AppConfig.setPreMonth(mCtx, 25);

		Intent mainIntent = afterSplash();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		assertEquals(20, mainIntent.getIntExtra("week_index2", -1));

		MainActivity main = showMain(mainIntent);
		// On a later start week 20 lands on pager index 26 with the title 本周, not on a milestone
		// page.
		assertEquals(26, ((ViewPager) main.findViewById(R.id.weekPager)).getCurrentItem());
		assertEquals("本周", ((TextView) main.findViewById(R.id.weekName)).getText().toString());
		assertNotNull(main.findViewById(R.id.directory));
	}
}
