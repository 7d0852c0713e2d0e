/*
 * Checks MainActivity's week pager: the titles and content tabs of each kind of page, the next and
 * previous buttons with the milestone events they log, the share text per week, and the title
 * popup that jumps to a page. showAt builds the activity through a Robolectric controller kept in
 * mController and waits for the requested page's fragment view. page finds that fragment by the
 * pager adapter's tag, and tabUrl reads the URL that the chosen tab's WebView loaded last. Tests
 * read titles from weekName and match URLs against the app's assets.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.adapter.WeekContentAdapter;
import com.altelor.pregnancy.fragment.JiyuFragment;
import com.altelor.pregnancy.fragment.WeekContentFragment;
import com.altelor.pregnancy.util.ConstVal;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The week pager, the title popup, the directory and the share text. */
public class WeekPagerTest extends AppTestCase {

	/**
	 * Holds the controller from the latest showAt, so a test can reach the activity built by that
	 * call.
	 */
	private ActivityController<MainActivity> mController;

	private MainActivity showAt(int index) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("week_index", index);
		mController = Robolectric.buildActivity(MainActivity.class, it).setup();
		MainActivity main = mController.get();
		// Checks the view too, because the fragment exists before its view is created.
		waitUntil(() -> page(main, index) != null && page(main, index).getView() != null);
		return main;
	}

	private static Fragment page(MainActivity main, int index) {
		// android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives the
		// fragments it adds, so this finds a position's fragment once the adapter has created it.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.weekPager + ":" + index);
	}

	private static ViewPager pager(MainActivity main) {
		return (ViewPager) main.findViewById(R.id.weekPager);
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.weekName)).getText().toString();
	}

	private static String tabUrl(Fragment page, int tab) {
		ViewPager content = (ViewPager) page.getView().findViewById(R.id.weekContent);
		WeekContentFragment f = ((WeekContentAdapter) content.getAdapter()).getFragment(tab);
		// Returns null until the tab's fragment and its view exist, so callers can poll it.
		return f == null || f.getView() == null ? null : shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void eachKindOfPageShowsItsTitleTabsAndBundledPages() throws Exception {
		// Each row holds the page index, the expected title, the tab count and the asset paths of
		// the first two tabs; null stops the check early, as for milestone index 10, which has one
		// tab.
		Object[][] pages = { { 2, "第2周", 4, "yunma/ymbb1-1.html", "2/2-1.html" }, { 3, "第3周", 6, "yunma/ymbb1-1.html", "3/3-1.html" },
				{ 10, "3月", 1, "dashijian/3/3-1.html", null }, { 51, "临盆", 5, "42/42-1.html", "42/42-2.html" } };
		for (Object[] p : pages) {
			int index = (Integer) p[0];
			MainActivity main = showAt(index);
			assertEquals(index, pager(main).getCurrentItem());
			assertEquals(p[1], title(main));
			Fragment page = page(main, index);
			ViewGroup tabs = (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.indicator)).getChildAt(0);
			assertEquals(p[2], tabs.getChildCount());
			// Stops after two tabs or at the first null path.
			for (int tab = 0; tab < 2 && p[3 + tab] != null; tab++) {
				String path = (String) p[3 + tab];
				final int t = tab;
				waitUntil(() -> tabUrl(page, t) != null);
				assertEquals("file:///android_asset/" + path, tabUrl(page, tab));
				// Opening the asset proves the file exists, because AssetManager.open throws
				// IOException otherwise.
				main.getAssets().open(path).close();
			}
		}
		// Index 53 is not a week page but a JiyuFragment with its own title.
		assertTrue(page(showAt(53), 53) instanceof JiyuFragment);
		assertEquals("林晓寄语", title(mController.get()));
	}

	@Test
	public void nextAndPreviousMoveOnePageAndTimeTheMilestonePage() throws Exception {
		MainActivity main = showAt(9);
		main.findViewById(R.id.nextWeek).performClick();
		assertEquals(10, pager(main).getCurrentItem());
		assertEquals("3月", title(main));
		// Landing on milestone page 10 logs a begin event for dashiji_3, and moving back to 9 logs
		// the matching end.
		assertEquals(Arrays.asList("begin:dashiji_3"), milestoneEvents());
		main.findViewById(R.id.preWeek).performClick();
		assertEquals(9, pager(main).getCurrentItem());
		assertEquals("第8周", title(main));
		assertEquals(Arrays.asList("begin:dashiji_3", "end:dashiji_3"), milestoneEvents());
	}

	private static List<String> milestoneEvents() {
		List<String> events = new ArrayList<String>();
		for (String e : MobclickAgent.EVENTS) {
			// Keeps only milestone events, so other events the pager logs do not upset the exact
			// lists.
			if (e.contains(":dashiji_")) {
				events.add(e);
			}
		}
		return events;
	}

	@Test
	public void shareCarriesTheTextOfTheShownWeek() throws Exception {
		MainActivity main = showAt(3);
		// Also waits for the neighbouring page 4's first tab and gives the looper 2 s, so the
		// pages are ready before any share text is read.
		waitUntil(() -> tabUrl(page(main, 4), 0) != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(shareText(3), shared(main));
		main.findViewById(R.id.nextWeek).performClick();
		assertEquals(shareText(4), shared(main));
		main.findViewById(R.id.nextWeek).performClick();
		// Two steps on, at index 5, the share intent carries no share_content.
		assertNull(shared(main));
	}

	private static String shareText(int week) {
		return "我正在看《孕期指南》第" + week + "周的内容，推荐给你。";
	}

	/** The text that the share flow hands to EditShareContentActivity after 新浪微博 is chosen. */
	private static String shared(MainActivity main) {
		main.findViewById(R.id.shareTo).performClick();
		ShadowActivity.IntentForResult choice = shadowOf(main).getNextStartedActivityForResult();
		// 18 is the result code ShareTest expects from the share_sina choice, so the host goes on
		// to the edit screen as if Sina were picked.
		shadowOf(main).receiveResult(choice.intent, 18, null);
		return nextStarted().getStringExtra("share_content");
	}

	@Test
	public void titlePopupRowMovesThePager() throws Exception {
		MainActivity main = showAt(1);
		main.findViewById(R.id.weekName).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView().findViewById(R.id.listview);
		// The popup lists one row per ConstVal.DIRS entry; tapping row 51 closes it and moves the
		// pager to index 51.
		assertEquals(ConstVal.DIRS.length, list.getCount());
		shadowOf(list).performItemClick(51);
		assertFalse(pop.isShowing());
		assertEquals(51, pager(main).getCurrentItem());
		assertEquals("临盆", title(main));
	}
}
