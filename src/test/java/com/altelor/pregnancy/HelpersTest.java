/*
 * Exercises shared helpers of the app against a Robolectric-run activity and application: the HTTP
 * tasks started from BaseActivity, the weekly content provider, the dialog builders, the device
 * and user identifiers, and the share calls. HTTP results reach one handler that logs each
 * callback as a string into calls. result() then takes those entries off one at a time, so each
 * test expects the list to be empty between requests. Some tests point requests at local sockets
 * through proxyTo, and others clear static singletons by reflection, before they check what the
 * helpers produce.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.altelor.core.module.http.handler.JsonHandler;
import com.altelor.core.module.http.task.HttpAsyncTask;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;
import com.altelor.core.module.http.task.HttpTaskResult;
import com.altelor.core.module.userinfo.UserTid;
import com.altelor.core.module.userinfo.UserUid;
import com.altelor.core.module.userinfo.UserXid;
import com.altelor.core.module.utils.DeviceInfo;
import com.altelor.core.module.utils.SIMCardInfo;
import com.altelor.pregnancy.util.AlertDialogUtils;
import com.altelor.pregnancy.util.ProgressDialogUtils;
import com.altelor.weibo.module.Share;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.Tencent;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWifiInfo;

/** The public helpers' rules and error paths. */
public class HelpersTest extends AppTestCase {

	/**
	 * Minimal concrete BaseActivity with empty hooks, built and set up once per test instance so
	 * that doGet and doPost run on a real activity.
	 */
	public static class Host extends BaseActivity {
		protected void loadLayout(Bundle b) {}
		protected void init(Bundle b) {}
		protected void setListener() {}
		protected void setAdapter() {}
		protected void processLogic() {}
	}

	/**
	 * The entry the handler logs for request code 7 when a task ends with an I/O error, in the
	 * form fail<code>:<status>.
	 */
	private static final String IO_FAILURE = "fail7:" + HttpTaskResult.IO_EXCEPTION;
	private final Context app = RuntimeEnvironment.getApplication();
	private final Host host = Robolectric.buildActivity(Host.class).setup().get();
	/**
	 * Each callback appends one entry in the order the callbacks ran, e.g. "ok7" for a success of
	 * request code 7 or IO_FAILURE for an I/O error.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final HttpTaskHandler handler = new HttpTaskHandler() {
		public void onSuccess(HttpTaskResult r, int code) { calls.add("ok" + code); }
		public void onFailure(HttpTaskResult r, int code) { calls.add("fail" + code + ":" + r.status); }
	};

	/**
	 * Starts a GET or a POST for the path under the example host with request code 7. With a null
	 * json handler the body is not parsed; with a JsonHandler a parse error is reported as
	 * HANDLE_EXCEPTION.
	 */
	private HttpAsyncTask request(boolean post, String path, JsonHandler json) {
		HttpTaskParams p = new HttpTaskParams();
		p.url = "http://server.example/" + path;
		p.handler = json;
		return post ? host.doPost(p, handler, 7) : host.doGet(p, handler, 7);
	}

	/**
	 * Waits for the first callback and removes it, which leaves calls empty so that the next
	 * request's entry is again read at index 0.
	 */
	private String result(boolean post, String path, JsonHandler json) throws Exception {
		request(post, path, json);
		waitUntil(() -> !calls.isEmpty());
		return calls.remove(0);
	}

	@Test
	public void getIsRetriedOnANoAnswerAndPostIsNotAndACancelledTaskCallsNoHandler() throws Exception {
		// A server that accepts each connection and closes it at once without answering, counting
		// the connections. Closing the socket in finally makes accept throw, which ends the
		// thread.
		ServerSocket silent = new ServerSocket(0);
		AtomicInteger connections = new AtomicInteger();
		new Thread(() -> {
			try {
				while (true) {
					silent.accept().close();
					connections.incrementAndGet();
				}
			} catch (Exception closed) {
			}
		}).start();
		proxyTo(silent.getLocalPort());
		try {
			assertEquals(IO_FAILURE, result(false, "a", null));
			// A GET reaches the silent server 16 times before it fails, while the POST below
			// connects only once; getAndSet(0) resets the count between the two.
			assertEquals(16, connections.getAndSet(0));
			assertEquals(IO_FAILURE, result(true, "a", null));
			assertEquals(1, connections.getAndSet(0));

			HttpAsyncTask task = request(false, "a", null);
			// Cancelled before it can finish: after the task reaches FINISHED and another 200 ms
			// of running, neither handler method may have been called.
			task.cancel(false);
			waitUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
			runFor(200);
			assertTrue(calls.isEmpty());
		} finally {
			silent.close();
		}
	}

	@Test
	public void aBadStatusAnUnreachableServerAndAParseErrorEndInFailure() throws Exception {
		// The bad-status path ends as an I/O failure, whereas a parse error on the page ends as
		// HANDLE_EXCEPTION.
		assertEquals(IO_FAILURE, result(false, "mi?obj=none", null));
		assertEquals("fail7:" + HttpTaskResult.HANDLE_EXCEPTION, result(false, "page", new JsonHandler()));
		// Opening and then closing a socket gives a port with nothing listening, so the connection
		// is refused and the GET ends as an I/O failure.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		proxyTo(closed.getLocalPort());
		assertEquals(IO_FAILURE, result(false, "a", null));
	}

	/**
	 * Counts the rows the provider returns for the uri and closes the cursor.
	 */
	private int count(Uri uri) {
		Cursor c = app.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void weeklyProviderSkipsAStoredMesIdAndWorksOnOneAndAllRows() {
		ContentResolver cr = app.getContentResolver();
		Uri weekly = Uri.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly");
		ContentValues v = new ContentValues();
		v.put("mes_id", 5);
		v.put("title", "a");
		// Inserting a mes_id that is already stored returns null instead of adding a second row.
		// After mes_id 6 the table therefore holds two rows, and row addresses the first insert by
		// the id it returned.
		Uri first = cr.insert(ContentUris.withAppendedId(weekly, 5), v);
		assertNull(cr.insert(ContentUris.withAppendedId(weekly, 5), v));
		v.put("mes_id", 6);
		cr.insert(ContentUris.withAppendedId(weekly, 6), v);
		Uri row = ContentUris.withAppendedId(weekly, ContentUris.parseId(first));

		ContentValues read = new ContentValues();
		read.put("read", 1);
		// An update on the collection uri touches both rows, while an update on the item uri
		// touches only that row. The query then shows that row's new title and read flag as its
		// single result.
		assertEquals(2, cr.update(weekly, read, null, null));
		read.put("title", "b");
		assertEquals(1, cr.update(row, read, null, null));
		Cursor c = cr.query(row, null, null, null, null);
		assertTrue(c.moveToFirst() && c.isLast());
		assertEquals("b 1", c.getString(c.getColumnIndex("title")) + " " + c.getInt(c.getColumnIndex("read")));
		c.close();
		assertEquals(2, count(weekly));

		// Deleting the single row leaves one, which the collection delete then removes. A path
		// segment that is not numeric is rejected by getType.
		assertEquals(1, cr.delete(row, null, null));
		assertEquals(1, cr.delete(weekly, null, null));
		assertEquals(0, count(weekly));
		assertThrows(IllegalArgumentException.class, () -> cr.getType(Uri.withAppendedPath(weekly, "x")));
	}

	@Test
	public void dialogsCallTheirListenersAndShowAlertDialogKeepsItOpenOnAButton() {
		List<String> clicks = new ArrayList<String>();
		DialogInterface.OnClickListener ok = (d, which) -> clicks.add("button" + which);
		DialogInterface.OnClickListener item = (d, which) -> clicks.add("item" + which);
		String[] items = { "a", "b", "c" };

		// A message-only dialog that is not cancelable; its positive button calls ok with which -1
		// and closes the dialog.
		AlertDialog common = AlertDialogUtils.common(host, "msg", false, ok);
		common.show();
		assertEquals("msg false", shadowOf(common).getMessage() + " " + shadowOf(common).isCancelable());
		common.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(common.isShowing());

		// showAlertDialog keeps this dialog open after its negative button is clicked, and that
		// click still calls ok with which -2.
		AlertDialog kept = AlertDialogUtils.common(host, -1, "t", "m", -1, true, ok, ok, null);
		AlertDialogUtils.showAlertDialog(kept, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		kept.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(kept.isShowing());

		// Picking an item in the list dialog reports its index and closes the dialog. The radio
		// and checkbox dialogs report their items too, the checkbox with the new state, so item 0,
		// which starts checked, reports false.
		AlertDialog list = AlertDialogUtils.list(host, -1, "l", -1, true, items, item);
		list.show();
		shadowOf((ListView) shadowOf(list).getView()).performItemClick(1);
		assertFalse(list.isShowing());
		AlertDialog radio = AlertDialogUtils.radio(host, -1, "r", -1, true, ok, null, items, 0, item);
		radio.show();
		shadowOf((ListView) shadowOf(radio).getView()).performItemClick(2);
		AlertDialog box = AlertDialogUtils.checkbox(host, -1, "c", -1, true, ok, null, items, new boolean[] { true, false, false },
				(d, which, on) -> clicks.add("check" + which + on));
		box.show();
		shadowOf((ListView) shadowOf(box).getView()).performItemClick(0);
		assertEquals("[button-1, button-2, item1, item2, check0false]", clicks.toString());

		// The plain progress dialog keeps a max of 100 and hides its negative button. The one
		// given 5 and a listener keeps that max, and its negative button calls ok with -2.
		android.app.ProgressDialog plain = ProgressDialogUtils.builder(host, "wait", -1, -1, false);
		plain.show();
		assertEquals("wait false 100", shadowOf(plain).getTitle() + " " + shadowOf(plain).isCancelable() + " " + plain.getMax());
		assertEquals(View.GONE, plain.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		android.app.ProgressDialog cancel = ProgressDialogUtils.builder(host, -1, null, null, -1, -1, 5, true, ok, null);
		cancel.show();
		cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, cancel.getMax());
		assertEquals("button-2", clicks.get(clicks.size() - 1));
	}

	/**
	 * Sets a static field by reflection; here it drops cached singletons so that they are built
	 * again from the shadowed device values.
	 */
	private static void reset(Class<?> cls, String field, Object value) throws Exception {
		java.lang.reflect.Field f = cls.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void identifiersComeFromTheDevice() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("+8613812345678");
		shadowOf(tm).setSubscriberId("460012345678901");
		shadowOf(tm).setDeviceId("861234567890123");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowBuild.setManufacturer("Acme");
		// Clearing each s_instance before the application's onCreate makes the singletons read the
		// telephony, Wi-Fi and Build values set above, not values cached by an earlier test.
		for (Class<?> c : new Class<?>[] { DeviceInfo.class, SIMCardInfo.class, UserTid.class, UserUid.class, UserXid.class }) {
			reset(c, "s_instance", null);
		}
		((PregnancyApplication) app).onCreate();
		// UserUid keeps the phone number in a static field, which is filled here from the SIM
		// reading.
		reset(UserUid.class, "strphone", SIMCardInfo.getInstance().getNativePhoneNumber());

		assertEquals("460012345678901", SIMCardInfo.getInstance().getIMSI());
		assertEquals("中国联通", SIMCardInfo.getInstance().getProvidersName());
		assertEquals("861234567890123", DeviceInfo.getInstance().getIMEI());
		// The expected terminal id ends with the MAC address's hex digits without colons, and the
		// user id ends with the line number without its +86 prefix.
		assertEquals("1000000000000001122334455", UserTid.getInstance().toString());
		assertEquals("0010000000013812345678", UserUid.getInstance().toString());
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// The xid joins the platform, the manufacturer, the OS release and the screen size in
		// pixels with slashes.
		assertEquals("android/Acme/" + Build.VERSION.RELEASE + "/" + dm.widthPixels + "x" + dm.heightPixels,
				UserXid.getInstance().toString());
	}

	@Test
	public void shareCallsReachTheirStandIns() throws Exception {
		// Platform.SHARES records the ShareSDK shares in call order, so indexes 0 to 2 belong to
		// the QZone share and the two six-argument Wechat shares.
		Share share = new Share(app);
		share.shareQQ("t", "x", "http://img/1.png", "http://page/1", "q");
		// The QZone share uses the page url both as titleUrl and as siteUrl.
		QZone.ShareParams qzone = (QZone.ShareParams) Platform.SHARES.get(0).params;
		assertEquals("QZone t x http://img/1.png http://page/1 http://page/1",
				Platform.SHARES.get(0).platform + " " + qzone.title + " " + qzone.text + " " + qzone.imageUrl + " " + qzone.titleUrl + " " + qzone.siteUrl);
		// With true the share goes to WechatMoments with shareType 1; with false it goes to
		// Wechat.
		share.sharWeinxin(true, "t2", "x2", null, null, "w");
		share.sharWeinxin(false, "t3", "x3", null, null, "w");
		WechatHelper.ShareParams moments = (WechatHelper.ShareParams) Platform.SHARES.get(1).params;
		assertEquals("WechatMoments t2 x2 1", Platform.SHARES.get(1).platform + " " + moments.title + " " + moments.text + " " + moments.shareType);
		assertEquals("Wechat", Platform.SHARES.get(2).platform);

		// The three-argument form sends a text request through the WeChat API, with the text in
		// both the text object and the description, and true selects the timeline scene.
		share.sharWeinxin(true, "t4", "x4");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT_REQUESTS.get(0);
		assertEquals("x4 t4 x4", ((WXTextObject) req.message.mediaObject).text + " " + req.message.title + " " + req.message.description);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);

		// The QQ share passes its values in a Bundle, and the toast that follows names the album.
		share.shareQQFriend(host, "t5", "x5", "http://img/5.png", "http://page/5", "album");
		Bundle qq = Tencent.SHARED.get(0);
		assertEquals("t5 x5 http://img/5.png http://page/5", qq.getString("title") + " " + qq.getString("summary") + " "
				+ qq.getString("imageUrl") + " " + qq.getString("targetUrl"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("专辑《album》分享成功", latestToast());
	}
}
