/*
 * Writes error-level log lines only when BuildConfig.DEBUG is true, so release builds drop them.
 */
package com.altelor.core.module.utils;

import android.util.Log;

import com.altelor.pregancy.BuildConfig;

/**
 * 日志，只在DEBUG版本输出
 */
public class Logger {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
