package com.altelor.pregnancy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import cn.sharesdk.framework.Platform;

import com.altelor.backend.AppServer;
import com.altelor.core.module.utils.CommonUtils;
import com.altelor.pregnancy.util.ConstVal;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against a fresh server stand-in on 127.0.0.1 (reached through the JVM proxy settings, as the app
 * is run), an empty app files folder and cleared process-wide state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String FILES = "/data/data/com.altelor.pregancy/files/";

	protected AppServer server;
	private HttpServer mOwnServer;
	/** The body of the last request that the test's own server got. */
	protected volatile String ownServerBody;

	@Before
	public void setUpApp() throws Exception {
		// deleteTree also removes FILES itself, so mkdirs creates it again, empty.
		deleteTree(new File(FILES));
		new File(FILES).mkdirs();
		server = AppServer.start(0);
		// System properties are process-wide, so each test points them at its own server.
		// answerEveryRequestWith replaces them for the rest of that test.
		proxyTo(server.port());
		// Static state lives on between tests in one JVM; clearing it keeps one test's data from
		// reaching the next. A null map means not loaded yet.
		CommonUtils.CityHospitalMap = null;
		ConstVal.NAMES_COPY = null;
		MobclickAgent.EVENTS.clear();
		Platform.reset();
		WXAPIFactory.SENT_REQUESTS.clear();
		Tencent.SHARED.clear();
	}

	@After
	public void tearDownApp() {
		server.stop();
		if (mOwnServer != null) {
			mOwnServer.stop(0);
		}
		// ImageLoader is a process-wide singleton; destroying it lets the next test init it with
		// its own setup.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	protected static void proxyTo(int port) {
		// Both schemes are set, because HttpClient routes http and https through the
		// ProxySelector.
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
	}

	/** Points the app's HTTP at a server of the test's own that answers every request with this JSON. */
	protected void answerEveryRequestWith(String json) throws IOException {
		// Port 0 lets the system pick a free port; a backlog of 0 uses the system default.
		mOwnServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		mOwnServer.createContext("/", ex -> {
			ByteArrayOutputStream in = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The whole body is read before replying, stopping at -1.
			for (int n; (n = ex.getRequestBody().read(buf)) > 0;) {
				in.write(buf, 0, n);
			}
			// Volatile because the handler runs on the server's thread while the test reads it on
			// its own thread.
			ownServerBody = in.toString("UTF-8");
			byte[] body = json.getBytes("UTF-8");
			// A length of 0 would switch to chunked encoding, which an empty json gives.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		mOwnServer.start();
		proxyTo(mOwnServer.getAddress().getPort());
	}

	/** Runs the main looper until the condition holds; background threads and timers go on meanwhile. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s. Each round idles the main looper, and the 20 ms sleep lets
		// background threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met in time");
	}

	/** Waits until the app's requests have ended and their answers are handled, so that none reaches a later test. */
	protected static void waitForRequests() throws Exception {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both checks are needed: a task still queued and not yet started counts 0 active.
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// One more idle delivers the results the last task posted to the main thread as it ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work that has no visible end run for the given time. */
	protected static void runFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so views and listeners are
		// ready.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The next activity any component started, or null. */
	protected static Intent nextStarted() {
		// Each call removes the entry it returns, so repeated calls walk through the started
		// activities in order.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static void deleteTree(File f) {
		// listFiles is null for a plain file or a missing path, so the recursion stops there, and
		// a missing FILES is fine.
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}
