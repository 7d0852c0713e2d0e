/*
 * Service started by Setting_Alarm_Receiver that works out the current pregnancy week from the
 * date stored in AppConfig. It posts a week notification when appropriate and schedules the next
 * alarm through AlarmUtils. Each start does its work in onStart and then calls stopSelf, so the
 * service does not keep running between alarms. The reminder hour and minute come from MyDateUtils
 * and are shared by isPass and setRepeat.
 */
package com.altelor.pregnancy.activity.setting.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.altelor.core.module.utils.CommonUtils;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.util.AlarmUtils;
import com.altelor.pregnancy.util.MyDateUtils;

import java.util.Calendar;

public class Setting_Alarm_Service extends Service {
	
	public static final String TAG = "Setting_Alarm_Service";
	
	/**
	 * Holds the last computed week; onStart sets it before alrmnot reads it for the ticker text
	 * and the asset path.
	 */
	private int weekid = 1;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG,"onCreate()");
	}

	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG,"onDestroy()");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try{
			// True only for starts from the boot broadcast; a missing extra counts as false.
			boolean flag = intent.getBooleanExtra("boolean",false);
			Log.d(TAG,"onStart()");
			weekid = MyDateUtils.getWeekId(AppConfig.getYueJingDate(this));
			Log.e(TAG,"weekid=======>"+weekid);
			// Weeks 1 to 39 get a possible notification and a rescheduled alarm. Outside that
			// range nothing is scheduled, so the alarm chain stops.
			if(weekid >= 1 && weekid < 40){
				// A boot start only re-arms the alarm. A notification is posted only for an alarm
				// start at or before today's reminder minute.
				if(isPass() && !flag){
					alrmnot();
				}
				setRepeat();
			}
			stopSelf();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds and posts a vibrating, auto-cancelling notification whose ticker text carries weekid.
	 * It reuses notification id 0, so a newer notification replaces the previous one.
	 */
	private void alrmnot(){
		NotificationManager ntf = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "当前是第"+weekid+"周";
		CommonUtils.getFromAssets(getBaseContext(), weekid+"/"+weekid+"-"+7+".html");
		
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		boolean shake = true;
		if (shake) {
			notification.defaults = Notification.DEFAULT_VIBRATE;
			// The pattern starts at once, vibrates for 100 ms, pauses for 200 ms, then vibrates
			// for 300 ms.
			long[] vibrate = { 0, 100, 200, 300 };
			notification.vibrate = vibrate;
		}

		ntf.notify(0, notification);
	}
	
	/**
	 * Re-arms the alarm at the MyDateUtils hour and minute, using the action that
	 * Setting_Alarm_Receiver listens for.
	 */
	public void setRepeat(){
		Intent intent = new Intent();
		intent.setAction("com.yunqi.alarmreceiver");
		AlarmUtils.setAlarm(this,MyDateUtils.hour,MyDateUtils.minute,intent,7);
	}
	
	/**
	 * Compares now with today's reminder time, both with seconds and milliseconds zeroed, so the
	 * whole reminder minute counts as not passed. With a 9:00 reminder, 8:59:30 and 9:00:45 give
	 * true, while 9:01:10 gives false.
	 */
	public boolean isPass(){
		
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		
		Calendar reminderTime = Calendar.getInstance();
		reminderTime.setTimeInMillis(System.currentTimeMillis());
		reminderTime.set(Calendar.HOUR_OF_DAY, MyDateUtils.hour);
		reminderTime.set(Calendar.MINUTE, MyDateUtils.minute);
		reminderTime.set(Calendar.SECOND, 0);
		reminderTime.set(Calendar.MILLISECOND, 0);
		
		boolean flag;
		if(now.getTimeInMillis() > reminderTime.getTimeInMillis()){
			flag = false;
		}else{
			flag = true;
		}
		return flag;
	}

}
