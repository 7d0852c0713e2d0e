package com.altelor.pregnancy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altelor.backend.AppServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): runs the launcher activity in its host, Robolectric, against the server stand-in on
 * 127.0.0.1, lets the splash pass and prints the screen that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Android gives the app this folder; the code writes under it with fixed paths.
		new File("/data/data/com.altelor.pregancy/files").mkdirs();
		AppServer server = AppServer.start(0);
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(server.port()));
		}
		try {
			android.app.Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity splash = show(launch);
			// The splash waits 600 ms on a timer thread before it opens the next screen.
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				System.out.println("The splash opened no screen.");
				return;
			}
			show(next);
			System.out.println("(" + splash.getClass().getSimpleName() + " finished: " + splash.isFinishing() + ")");
		} finally {
			server.stop();
		}
	}

	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity act = Robolectric.buildActivity(cls, intent).setup().get();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder texts = new StringBuilder();
		collectTexts(act.getWindow().getDecorView(), texts);
		System.out.println("Showing " + cls.getSimpleName() + (texts.length() == 0 ? " (no text on screen)" : ":" + texts));
		return act;
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
