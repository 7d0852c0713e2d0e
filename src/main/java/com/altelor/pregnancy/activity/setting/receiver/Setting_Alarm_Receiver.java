/*
 * Starts the alarm service when the repeating reminder alarm fires or when the device finishes
 * booting. The boot path adds a "boolean" extra set to true, so the service reschedules the alarm
 * without posting a notification. Any exception thrown while matching the action or starting the
 * service is caught and printed.
 */
package com.altelor.pregnancy.activity.setting.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altelor.pregnancy.activity.setting.service.Setting_Alarm_Service;

public class Setting_Alarm_Receiver extends BroadcastReceiver {
	
	private static final String TAG = "Setting_Alarm_Receiver";
	
	/**
	 * Must equal the action that Setting_Alarm_Service.setRepeat puts on its alarm intent, or the
	 * repeating alarm would no longer reach this receiver.
	 */
	private static final String RECEIVER_ACTION = "com.yunqi.alarmreceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceiver");
		Log.d(TAG, intent.getAction());
		try{
			if(intent.getAction().equals(RECEIVER_ACTION)){
				Intent newintent = new Intent(context,Setting_Alarm_Service.class);
		        context.startService(newintent);
			}
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				Intent newintent = new Intent(context,Setting_Alarm_Service.class);
		        newintent.putExtra("boolean", true);
		        context.startService(newintent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

}
