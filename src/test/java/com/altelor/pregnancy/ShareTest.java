/*
 * Follows the share flow from a host screen through the platform chooser to the edit screen, and
 * checks the record each send leaves in Platform.SHARES. chooseEach repeats the chooser round trip
 * for every entry of CHOICES, feeds the chooser's result code back to the host and collects the
 * edit-screen intents. submit presses send on one edit screen and returns the newest record. One
 * test shares the main page's text, the other an article's web page with its downloaded image,
 * including Sina's 140-character cut.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.altelor.core.module.utils.CommonUtils;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.activity.EditShareContentActivity;
import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.activity.ShareChioseActivity;
import com.altelor.pregnancy.activity.WeekContentActivity;
import com.altelor.pregnancy.domain.Weekly;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Sharing the main page's text and an article's web page. */
public class ShareTest extends AppTestCase {

	/**
	 * CHOICES and RESULTS pair up by index: tapping CHOICES[i] must finish the chooser with
	 * RESULTS[i].
	 */
	private static final int[] CHOICES = { R.id.share_sina, R.id.share_weixin, R.id.share_pengyou };
	private static final int[] RESULTS = { 18, 52, 69 };

	private final Context mCtx = RuntimeEnvironment.getApplication();

	/** Each choice of the chooser opened by the host's share button: the edit screen's intent that follows. */
	private static Intent[] chooseEach(Activity host, int shareButton) {
		Intent[] edits = new Intent[CHOICES.length];
		for (int i = 0; i < CHOICES.length; i++) {
			// The share button is pressed again each round because each chooser finishes after a
			// single choice.
			host.findViewById(shareButton).performClick();
			ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
			assertEquals(ShareChioseActivity.class.getName(), request.intent.getComponent().getClassName());
			ShareChioseActivity chooser = start(ShareChioseActivity.class, request.intent);
			chooser.findViewById(CHOICES[i]).performClick();
			assertTrue(chooser.isFinishing());
			assertEquals(RESULTS[i], shadowOf(chooser).getResultCode());
			// Handing the result back to the host makes it start the edit screen; the type extra
			// counts choices from 1, so Sina is 1 and moments is 3.
			shadowOf(host).receiveResult(request.intent, RESULTS[i], null);
			edits[i] = nextStarted();
			assertEquals(EditShareContentActivity.class.getName(), edits[i].getComponent().getClassName());
			assertEquals(i + 1, edits[i].getIntExtra("type", -1));
		}
		return edits;
	}

	private static Platform.Record submit(EditShareContentActivity screen) {
		screen.findViewById(R.id.action_item).performClick();
		// Runs the work posted to the main thread so the success toast exists before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", latestToast());
		// The last entry of Platform.SHARES is the record of this send.
		return Platform.SHARES.get(Platform.SHARES.size() - 1);
	}

	@Test
	public void mainPageSharesItsTextAndSinaSharesTheEditedText() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent(mCtx, MainActivity.class).putExtra("week_index", 7));
		waitUntil(() -> ((ViewPager) main.findViewById(R.id.weekPager)).getAdapter() != null);
		// Two seconds of main-looper time let the shown week's page finish loading before its text
		// is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The expected share text is the whole asset 6/6-6.html, the page that index 7 shows.
		String text = CommonUtils.getFromAssets(mCtx, "6/6-6.html");

		Intent[] edits = chooseEach(main, R.id.shareTo);
		assertEquals(text, edits[0].getStringExtra("share_content"));
		assertEquals(EditShareContentActivity.IS_TEXT, edits[0].getIntExtra("is_what", -1));

		EditShareContentActivity sina = start(EditShareContentActivity.class, edits[0]);
		TextView counter = (TextView) sina.findViewById(R.id.counter);
		// The counter shows characters used out of 140; the edited text 改过的分享文字 has 7 characters,
		// hence 7/140.
		assertEquals(text.length() + "/140", counter.getText().toString());
		((EditText) sina.findViewById(R.id.content)).setText("改过的分享文字");
		assertEquals("7/140", counter.getText().toString());
		Platform.Record shared = submit(sina);
		assertEquals(SinaWeibo.NAME, shared.platform);
		assertEquals("改过的分享文字", ((SinaWeibo.ShareParams) shared.params).text);

		// edits[2] is the moments choice; from the main page it shares plain text with no url.
		shared = submit(start(EditShareContentActivity.class, edits[2]));
		assertEquals(WechatMoments.NAME, shared.platform);
		WechatHelper.ShareParams params = (WechatHelper.ShareParams) shared.params;
		assertEquals(text, params.text);
		assertEquals(Platform.SHARE_TEXT, params.shareType);
		assertNull(params.url);
	}

	@Test
	public void articleSharesItsPageWithTheDownloadedImageAndSinaCutsAt140() throws Exception {
		Weekly weekly = new Weekly();
		weekly._id = 6;
		weekly.title = "第6周周刊";
		// 150 copies of one character, so title (5) + "--" (2) + summary (150) gives 157
		// characters, more than Sina's 140.
		weekly.summary = new String(new char[150]).replace('\0', '孕');
		weekly.url = "http://m.maternity-app.example/weekly/6.html";
		weekly.limg = "http://m.maternity-app.example/pic/6-large.png";
		WeekContentActivity article = start(WeekContentActivity.class,
				new Intent(mCtx, WeekContentActivity.class).putExtra("weekly", weekly));
		File image = new File(FILES + "6.png");
		// The article saves limg to FILES plus _id plus .png; waiting for a non-empty file keeps
		// the share from running before the image exists.
		waitUntil(() -> image.length() > 0);

		Intent[] edits = chooseEach(article, R.id.action_item);
		String text = weekly.title + "--" + weekly.summary;
		// edits[1] is the friends choice, which shares the article as a web page.
		assertEquals(EditShareContentActivity.IS_WEBPAGE, edits[1].getIntExtra("is_what", -1));
		Platform.Record shared = submit(start(EditShareContentActivity.class, edits[1]));
		assertEquals(Wechat.NAME, shared.platform);
		WechatHelper.ShareParams params = (WechatHelper.ShareParams) shared.params;
		assertEquals(text, params.text);
		assertEquals(image.getPath(), params.imagePath);
		assertEquals(weekly.url, params.url);
		assertEquals(Platform.SHARE_WEBPAGE, params.shareType);

		EditShareContentActivity sina = start(EditShareContentActivity.class, edits[0]);
		assertEquals("140/140", ((TextView) sina.findViewById(R.id.counter)).getText().toString());
		// The Sina text keeps the first 140 of the 157 characters and appends the link sentence;
		// the counter above still reads 140/140 even though the suffix makes the content longer.
		String cut = text.substring(0, 140) + "点击:" + weekly.url + "了解更多。";
		assertEquals(cut, ((TextView) sina.findViewById(R.id.content)).getText().toString());
		shared = submit(sina);
		assertEquals(SinaWeibo.NAME, shared.platform);
		assertEquals(cut, ((SinaWeibo.ShareParams) shared.params).text);
		assertEquals(image.getPath(), ((SinaWeibo.ShareParams) shared.params).imagePath);
	}
}
