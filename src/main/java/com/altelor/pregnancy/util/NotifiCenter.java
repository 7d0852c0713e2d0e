/*
 * Starts Setting_Alarm_Service with the application context from PregnancyApplication, so it can
 * be called without an activity.
 */
package com.altelor.pregnancy.util;

import android.content.Context;
import android.content.Intent;

import com.altelor.pregnancy.PregnancyApplication;
import com.altelor.pregnancy.activity.setting.service.Setting_Alarm_Service;

/**
 * 每周提醒
 */
public class NotifiCenter {

	/**
	 * 启动提醒服务；"boolean"为true时服务只排下一次闹钟，不发通知
	 */
	public static void start() {
		Context context = PregnancyApplication.getInstance();
		Intent intent = new Intent(context, Setting_Alarm_Service.class);
		intent.putExtra("boolean", true);
		context.startService(intent);
	}
}
