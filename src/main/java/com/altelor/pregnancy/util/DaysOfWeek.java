/*
 * Finds the days until the next weekday set in a 7-bit mask, and maps a pregnancy week to a
 * category by fixed ranges.
 */
package com.altelor.pregnancy.util;

import android.content.Context;

import java.util.Calendar;

/**
 * 一周中的若干天：bit 0为周一 .. bit 6为周日
 */
public class DaysOfWeek {

	private int mDays;

	public DaysOfWeek(int days) {
		mDays = days;
	}

	/**
	 * 从c那天起到下一个选中日的天数：当天选中为0，没有选中的日子为-1
	 */
	public int getNextAlarm(Calendar c) {
		if ((mDays & 0x7f) == 0) {
			return -1;
		}
		// 0为周一 .. 6为周日
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int count = 0;
		// The loop ends because at least one bit is set. Example: with mask 0x01 (Monday only) on
		// a Wednesday, today = (4 + 5) % 7 = 2, and count stops at 5 because (2 + 5) % 7 = 0.
		while ((mDays & (1 << ((today + count) % 7))) == 0) {
			count++;
		}
		return count;
	}

	/**
	 * 孕周对应的商城分类1..6，分段同MallActivityBak.initWeek2Type
	 */
	public static int week2Type(Context context, int week) {
		if (week < 5) {
			return 1;
		} else if (week < 15) {
			return 2;
		} else if (week < 27) {
			return 3;
		} else if (week < 40) {
			return 4;
		} else if (week < 45) {
			return 5;
		}
		return 6;
	}
}
