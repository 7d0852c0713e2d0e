/*
 * Covers the weekly reminder chain. MainActivity, the boot broadcast and the alarm broadcast each
 * start Setting_Alarm_Service, which may post the current week and schedules the next alarm for a
 * Monday at MyDateUtils.hour and minute. runStartedService runs each started service by hand and
 * returns the alarm it left, so it has to be called after every step that starts the service.
 */
package com.altelor.pregnancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.altelor.pregnancy.activity.MainActivity;
import com.altelor.pregnancy.activity.setting.service.Setting_Alarm_Service;
import com.altelor.pregnancy.util.MyDateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** The weekly reminder. */
public class ReminderTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * MyDateUtils.hour and minute are static. They are set back to 9:00, the time the first test
	 * expects by default, so that one test's changes don't reach later tests.
	 */
	@After
	public void restoreTime() {
		MyDateUtils.hour = 9;
		MyDateUtils.minute = 0;
	}

	private void lastPeriodWeeksAgo(int weeks) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -7 * weeks);
		AppConfig.setYueJingDate(app, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()));
	}

	/** Runs the service the app started last, and returns the alarm it left (null for none). */
	private ShadowAlarmManager.ScheduledAlarm runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(Setting_Alarm_Service.class.getName(), started.getComponent().getClassName());
		// The service is created and given one start command, and afterwards it must have stopped
		// itself.
		Setting_Alarm_Service service = Robolectric.buildService(Setting_Alarm_Service.class, started).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		return alarms.peekNextScheduledAlarm();
	}

	/** The next Monday at hour:minute that is later than now. */
	private static long nextMonday(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Steps forward one day at a time until the time is both in the future and on a Monday.
		// For example, on a Monday after 9:00, nextMonday(9, 0) lands a week later.
		while (c.getTimeInMillis() <= System.currentTimeMillis() || c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	@Test
	public void mainSchedulesTheAlarmWhoseBroadcastNotifiesTheWeekAndSchedulesTheNext() throws Exception {
		AppConfig.changeFirstOpen(app, false);
		lastPeriodWeeksAgo(10);
		start(MainActivity.class);

		// The start from MainActivity carries the boolean extra set to true. It posts no
		// notification, only the alarm for Monday 9:00, which is sent as a broadcast with the
		// receiver action.
		Intent boot = shadowOf(app).peekNextStartedService();
		assertTrue(boot.getBooleanExtra("boolean", false));
		ShadowAlarmManager.ScheduledAlarm alarm = runStartedService();
		assertEquals(0, notes.size());
		assertEquals(nextMonday(9, 0), alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertTrue(shadowOf(alarm.operation).isBroadcastIntent());
		assertEquals("com.yunqi.alarmreceiver", fired.getAction());

		// Firing that broadcast at 23:59 posts the week, 11 for a period 10 weeks ago. It also
		// replaces the alarm with one at the new time, so a single alarm stays scheduled.
		MyDateUtils.hour = 23;
		MyDateUtils.minute = 59;
		app.sendBroadcast(fired);
		shadowOf(Looper.getMainLooper()).idle();
		alarm = runStartedService();
		assertEquals(1, notes.size());
		assertEquals("当前是第11周", notes.getAllNotifications().get(0).tickerText.toString());
		assertEquals(nextMonday(23, 59), alarm.getTriggerAtMs());
		assertEquals(1, alarms.getScheduledAlarms().size());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// A boot broadcast only reschedules: the alarm is set for 23:59 again and no notification
		// is posted.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(nextMonday(23, 59), runStartedService().getTriggerAtMs());
		assertEquals(0, notes.size());
	}

	@Test
	public void aWeekPastThirtyNineEndsTheChain() {
		// With the last period 39 weeks ago, the alarm broadcast leaves no alarm and posts no
		// notification, which ends the chain.
		lastPeriodWeeksAgo(39);
		MyDateUtils.hour = 23;
		MyDateUtils.minute = 59;
		app.sendBroadcast(new Intent("com.yunqi.alarmreceiver"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(runStartedService());
		assertEquals(0, notes.size());
	}
}
