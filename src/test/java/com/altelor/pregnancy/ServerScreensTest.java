/*
 * Drives the assistant, feedback, mall detail and hospital screens under Robolectric against the
 * server field, checking what each screen shows, what it sends and which intent a tap starts. Each
 * test starts an activity through the inherited start helper. It then polls with waitUntil until
 * background loads reach the views, and asserts on view text, visibility and the request counts
 * the server reports. The helpers text, assertShows, mallDetail and firstHospital hold the shared
 * lookups and waits, so each test body reads as one screen's flow.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.AssistantActivity;
import com.altelor.pregnancy.activity.FeedBackActivity;
import com.altelor.pregnancy.activity.HospitalActivity;
import com.altelor.pregnancy.activity.MallDetialActivity;
import com.altelor.pregnancy.activity.WebActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The screens that use the server stand-in: assistant, feedback, mall goods, hospital data refresh. */
public class ServerScreensTest extends AppTestCase {

	/**
	 * Application context, used for the AppConfig write in the hospital test.
	 */
	private final Context mCtx = RuntimeEnvironment.getApplication();

	/**
	 * Casts the found view to TextView, so an id that names some other widget fails with
	 * ClassCastException.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Waits until the image loader has put the stand-in's picture (solid F08CB0) from path into the view. */
	private void assertShows(ImageView img, String path) throws Exception {
		// Polls because the picture arrives from a background load; reading pixel (1, 1) needs a
		// bitmap of at least 2x2.
		waitUntil(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFF08CB0);
		// Expecting exactly one request also catches a view that loads the same picture twice.
		assertEquals(1, server.requests(path));
	}

	@Test
	public void assistantListsTheRecommendedAppsAndATapOpensTheDownload() throws Exception {
		AssistantActivity a = start(AssistantActivity.class);
		ListView list = (ListView) a.findViewById(R.id.lv_recommendact_item_list);
		// getChildCount counts only rows that exist as views, so waiting for 3 makes getChildAt(1)
		// below safe.
		waitUntil(() -> list.getChildCount() == 3);
		assertEquals(View.GONE, a.findViewById(R.id.prosbar).getVisibility());
		View row = list.getChildAt(1);
		assertEquals("宝宝相册", text(row, R.id.tv_recommend_item_des_name));
		assertEquals("记录宝宝成长的每一个瞬间", text(row, R.id.tv_recommend_item_des_info));
		assertShows((ImageView) row.findViewById(R.id.iv_recommend_item_img), "/pic/app2.png");

		// Tapping row 1 must start a VIEW intent for that app's download link, read with
		// nextStarted.
		shadowOf(list).performItemClick(1);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://apps.example/app2.apk", view.getDataString());
	}

	@Test
	public void feedbackCountsWordsSendsTheTextAndSendsNothingWhenBlank() throws Exception {
		FeedBackActivity f = start(FeedBackActivity.class);
		EditText edit = (EditText) f.findViewById(R.id.et_feedBooK_edit);
		TextView counter = (TextView) f.findViewById(R.id.tv_feedback_word_counter);
		// With 141 copies of one character the counter reads -1 and turns red, so the limit is 140
		// characters.
		edit.setText(String.join("", Collections.nCopies(141, "字")));
		assertEquals("-1", counter.getText().toString());
		assertEquals(Color.RED, counter.getCurrentTextColor());

		// Three spaces still count for the counter (140 - 3 = 137), yet sending is refused: after
		// 500 ms there is no request to /mi and the screen stays open.
		edit.setText("   ");
		assertEquals("还可以输入 137 字", counter.getText().toString());
		f.findViewById(R.id.action_item).performClick();
		runFor(500);
		assertEquals(0, server.requests("/mi"));
		assertFalse(f.isFinishing());

		// A real text is sent, the screen finishes, and the server records exactly that one entry.
		edit.setText("希望增加胎动记录");
		f.findViewById(R.id.action_item).performClick();
		waitUntil(f::isFinishing);
		assertEquals(Arrays.asList("希望增加胎动记录"), server.feedback());
		assertEquals("感谢您的反馈", latestToast());
	}

	/**
	 * Opens the mall detail for productId through the productID extra and waits until the goods
	 * area turns visible, which marks a loaded answer. It returns the decor view so callers can
	 * look up any view in the window.
	 */
	private static View mallDetail(int productId) throws Exception {
		View m = start(MallDetialActivity.class, new Intent(RuntimeEnvironment.getApplication(), MallDetialActivity.class)
				.putExtra("productID", productId)).getWindow().getDecorView();
		waitUntil(() -> m.findViewById(R.id.lay_proList).getVisibility() == View.VISIBLE);
		return m;
	}

	@Test
	public void mallDetailShowsTheProductsGoodsAndATapOpensTheGoodsPage() throws Exception {
		View m = mallDetail(101);
		// Each row holds the name, price, detail and image ids of one of the four goods slots.
		int[][] rows = { { R.id.tv_proName1, R.id.tv_proPrice1, R.id.tv_proDetial1, R.id.img1 },
				{ R.id.tv_proName2, R.id.tv_proPrice2, R.id.tv_proDetial2, R.id.img2 },
				{ R.id.tv_proName3, R.id.tv_proPrice3, R.id.tv_proDetial3, R.id.img3 },
				{ R.id.tv_proName4, R.id.tv_proPrice4, R.id.tv_proDetial4, R.id.img4 } };
		for (int i = 0; i < 4; i++) {
			// Goods are numbered productId-slot, so slot 1 of product 101 is 101-1; prices rise by
			// 10 per slot, from ￥31.00 at i = 0 to ￥61.00 at i = 3.
			String n = "101-" + (i + 1);
			assertEquals("叶酸片 " + n + "号", text(m, rows[i][0]));
			assertEquals("￥" + (31 + 10 * i) + ".00", text(m, rows[i][1]));
			assertEquals("资质：示例认证 " + n, text(m, rows[i][2]));
			assertShows((ImageView) m.findViewById(rows[i][3]), "/pic/goods/" + n + ".png");
		}
		assertEquals(View.VISIBLE, m.findViewById(R.id.relatLay4).getVisibility());

		// lay2 is the second slot, so the page opened is the one for goods 101-2.
		m.findViewById(R.id.lay2).performClick();
		Intent page = nextStarted();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		WebActivity web = start(WebActivity.class, page);
		assertEquals("http://m.shop.example/goods/101-2.html",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aProductWithoutGoodsOpensNothingOnATapOfItsEmptySlot() throws Exception {
		// An empty goods array leaves every slot without data, so tapping slot 1 must start
		// nothing and nextStarted returns null.
		answerEveryRequestWith("{\"goods\":[]}");
		mallDetail(101).findViewById(R.id.lay1).performClick();
		assertNull(nextStarted());
	}

	@Test
	public void productsWithThreeOrTwoGoodsHideTheEmptyRows() throws Exception {
		// Product 202 has three goods and 303 has two; unused rows become INVISIBLE rather than
		// GONE, so the layout keeps their space.
		View three = mallDetail(202);
		assertEquals(View.VISIBLE, three.findViewById(R.id.relatLay3).getVisibility());
		assertEquals(View.INVISIBLE, three.findViewById(R.id.relatLay4).getVisibility());
		View two = mallDetail(303);
		assertEquals("防辐射服 303-2号", text(two, R.id.tv_proName2));
		assertEquals(View.INVISIBLE, two.findViewById(R.id.relatLay3).getVisibility());
		assertEquals(View.INVISIBLE, two.findViewById(R.id.relatLay4).getVisibility());
	}

	/**
	 * Waits for at least one hospital row, then returns the name shown in the first.
	 */
	private static String firstHospital(HospitalActivity h) throws Exception {
		ListView list = (ListView) h.findViewById(R.id.lv_hospital_item_list);
		waitUntil(() -> list.getChildCount() > 0);
		return text(list.getChildAt(0), R.id.tv_hospital_name);
	}

	@Test
	public void hospitalScreenCachesHospitalDoForTheNextVisit() throws Exception {
		// ch.data under FILES is where the screen writes the fetched hospital answer.
		File cache = new File(FILES + "ch.data");
		AppConfig.setCity(mCtx, "北京");
		HospitalActivity first = start(HospitalActivity.class);
		// The first visit shows 北京示例医院1 before any cache exists, while the fetched answer,
		// containing 北京服务端医院1, is written to ch.data.
		assertEquals("北京示例医院1", firstHospital(first));
		waitUntil(cache::exists);
		assertEquals(1, server.requests("/pas/weekBookController/hospital.do"));
		assertTrue(new String(Files.readAllBytes(cache.toPath()), "UTF-8").contains("北京服务端医院1"));
		// Back leaves the first screen, so the next start is a fresh visit whose first row must
		// come from the cache.
		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertEquals("北京服务端医院1", firstHospital(start(HospitalActivity.class)));
		// Lets any request made by the second visit settle before the test ends.
		waitForRequests();
	}
}
