/*
 * Schedules and cancels one-shot broadcast alarms at a given time of day through AlarmManager.
 */
package com.altelor.pregnancy.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * alarm工具
 */
public class AlarmUtils {
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 设置闹钟
     */
    public static void setAlarm(Context context, int hourOfDay, int minute, Intent intent, int sum) {
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for an equal
        // intent, so each distinct intent holds at most one pending alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int nowHour = c.get(Calendar.HOUR_OF_DAY);
        int nowMinute = c.get(Calendar.MINUTE);
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        // A time equal to or before now moves to tomorrow: at 14:30, a request for 14:30 fires at
        // 14:30 on the next day.
        if ((hourOfDay < nowHour) || (hourOfDay == nowHour) && (minute <= nowMinute)) {
            // 闹钟设置时间在当前时间之前
            c.add(Calendar.DAY_OF_YEAR, 1); // Fire tomorrow
        }

        DaysOfWeek dayofweek = new DaysOfWeek(1);
        // A positive count from getNextAlarm pushes the time forward by that many days.
        int dayCount = dayofweek.getNextAlarm(c);
        if (dayCount > 0)
            c.add(Calendar.DAY_OF_WEEK, dayCount);

        Log.e("AlarmUtils", format.format(c.getTime()) + "========" + sum);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so the alarm is delivered once the device is awake.
        am.set(AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
    }

    /**
     * 取消闹钟
     */
    public static void cancleAlarm(Context context, Intent intent) {
        // Cancelling matches by intent equality, so the caller must pass an intent equal to the
        // one given to setAlarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
}
