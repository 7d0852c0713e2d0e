// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent: nothing is sent anywhere; each call
// is kept, in order, in EVENTS as "begin:<eventId>", "end:<eventId>", "resume:<ClassSimpleName>" or
// "pause:<ClassSimpleName>".
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {

	public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		EVENTS.add("resume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		EVENTS.add("pause:" + context.getClass().getSimpleName());
	}

	public static void onEventBegin(Context context, String eventId) {
		EVENTS.add("begin:" + eventId);
	}

	public static void onEventEnd(Context context, String eventId) {
		EVENTS.add("end:" + eventId);
	}
}
