/*
 * Shows a Toast with the given text and duration, such as LENGTH_SHORT or LENGTH_LONG.
 */
package com.altelor.core.module.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class CustomToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
