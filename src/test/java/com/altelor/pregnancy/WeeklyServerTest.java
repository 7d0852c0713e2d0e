/*
 * Exercises the weekly list screens against the server field and the WeeklyProvider content
 * provider: fetching, storing, marking as read, opening articles, and what shows when the server
 * is stopped or answers empty. list starts a screen with week 1 and waits until the adapter has
 * the expected row count and more than one row is laid out. tap clicks a row and returns the
 * WeekContentActivity intent, whose serialized Weekly the weekly helper reads. readState queries
 * the provider for one row's read column so tests can watch it change.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.activity.WeekContentActivity;
import com.altelor.pregnancy.activity.WeeklyActivity;
import com.altelor.pregnancy.activity.WeeklyActivity2;
import com.altelor.pregnancy.activity.WeeklyActivity3;
import com.altelor.pregnancy.domain.Weekly;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The weekly screens against the server stand-in, the article view, and the weekly screen's failure path with the stand-in down. */
public class WeeklyServerTest extends AppTestCase {
	private static final String WEEK_BOOK = "/pas/weekBookController/getWeekBook.do";
	/**
	 * Rows stored by WeeklyActivity3 are read back through this provider URI.
	 */
	private static final Uri WEEKLY = Uri.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly");

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> ListView list(Class<T> cls, int rows) throws Exception {
		T a = start(cls, new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("week", 1));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// getCount checks the adapter's rows; getChildCount > 1 ensures at least two row views
		// exist for getChildAt.
		waitUntil(() -> list.getCount() == rows && list.getChildCount() > 1);
		return list;
	}

	private static Intent tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		Intent open = nextStarted();
		assertEquals(WeekContentActivity.class.getName(), open.getComponent().getClassName());
		return open;
	}

	private static Weekly weekly(Intent open) {
		return (Weekly) open.getSerializableExtra("weekly");
	}

	private static int readState(int id) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(WEEKLY, new String[] { "read" },
				"_id=?", new String[] { String.valueOf(id) }, null);
		// Assumes the row exists; on an empty cursor getInt would throw.
		c.moveToFirst();
		int read = c.getInt(0);
		c.close();
		return read;
	}

	@Test
	public void weeklyActivity3FetchesStoresAndOpensArticlesAndLaterUsesTheStoredRows() throws Exception {
		ListView list = list(WeeklyActivity3.class, 40);
		// The first visit fetches once, and all 40 answered rows are stored in the provider.
		assertEquals(1, server.requests(WEEK_BOOK));
		Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(WEEKLY, null, null, null, null);
		assertEquals(40, stored.getCount());
		stored.close();
		View header = list.getChildAt(0);
		// Row 0 is a header view with its own htitle; unread items carry the [未读] prefix.
		waitUntil(() -> "[未读]第1周周刊".equals(text(header, R.id.htitle)));
		assertEquals("[未读]第2周周刊", text(list.getChildAt(1), R.id.title));
		assertEquals("孕第2周：宝宝的变化与妈妈的注意事项", text(list.getChildAt(1), R.id.summary));

		Weekly first = weekly(tap(list, 0));
		assertEquals("第1周周刊", first.title);
		// Opening an article sets its read column to 2, and the header drops the prefix once the
		// main looper has run.
		waitUntil(() -> readState(first._id) == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("第1周周刊", text(header, R.id.htitle));

		// A second visit fills its list from the stored rows: the read state survives and, after
		// 300 ms, the request count is still 1.
		ListView again = list(WeeklyActivity3.class, 40);
		assertEquals("第1周周刊", text(again.getChildAt(0), R.id.htitle));
		runFor(300);
		assertEquals(1, server.requests(WEEK_BOOK));
		Activity a = (Activity) again.getContext();
		// Back on this screen starts MainActivity with is_weeklly set to true and finishes the
		// screen.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("is_weeklly", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void weekContentLoadsTheArticleAndDownloadsItsLargeImage() throws Exception {
		// Position 2 opens the third item, whose article URL ends in id=3 and whose large image is
		// saved under its _id.
		Intent open = tap(list(WeeklyActivity3.class, 40), 2);
		WeekContentActivity content = start(WeekContentActivity.class, open);
		assertEquals("http://m.sample-host.example/pas/news.jsp?id=3",
				shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadedUrl());
		File png = new File(FILES + weekly(open)._id + ".png");
		waitUntil(() -> png.length() > 0);
		// A PNG file begins with 0x89 followed by PNG, so this checks that a real image was
		// written.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(Files.readAllBytes(png.toPath()), 4));
	}

	@Test
	public void olderWeeklyScreensListWhatTheServerReturns() throws Exception {
		ListView list = list(WeeklyActivity.class, 40);
		assertEquals("第1周周刊", text(list.getChildAt(0), R.id.title));
		// In WeeklyActivity row 0 shows an article title and row 1 a week label, yet tapping row 1
		// still opens 第2周周刊.
		assertEquals("第2周", text(list.getChildAt(1), R.id.title));
		assertEquals("第2周周刊", weekly(tap(list, 1)).title);

		ListView list2 = list(WeeklyActivity2.class, 40);
		assertEquals("第1周", text(list2.getChildAt(0), R.id.htitle));
		assertEquals("孕第2周：宝宝的变化与妈妈的注意事项", text(list2.getChildAt(1), R.id.summary));
		WeekContentActivity content = start(WeekContentActivity.class, tap(list2, 1));
		assertEquals("http://m.sample-host.example/pas/news.jsp?id=2",
				shadowOf((WebView) content.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void withTheStandInDownTheWeeklyScreenShowsItsFailure() throws Exception {
		// Stopping the server makes the fetch fail: the screen shows its failure toast and empty
		// view, hides the progress bar and leaves the list empty.
		server.stop();
		WeeklyActivity3 a = start(WeeklyActivity3.class);
		waitUntil(() -> "加载失败".equals(latestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.emptyview).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.pros).getVisibility());
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The list has a header, so its adapter is a HeaderViewListAdapter; getWrappedAdapter
		// gives the data rows without the header.
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
	}

	@Test
	public void weeklyActivity2AsksForItsWeekAndAnEmptyAnswerLeavesTheRetryView() throws Exception {
		// Every request gets an empty ret array.
		answerEveryRequestWith("{\"ret\":[]}");
		WeeklyActivity2 a = start(WeeklyActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), WeeklyActivity2.class).putExtra("week", 12));
		waitUntil(() -> ownServerBody != null);
		waitForRequests();
		// The request body carries the week extra as a form field, week=12.
		assertEquals("week=12", ownServerBody);
		// 400 ms of looper time lets the empty answer reach the UI before the empty view is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertEquals(View.VISIBLE, a.findViewById(R.id.emptyview).getVisibility());
	}
}
