/*
 * Reads and writes single values, index-keyed arrays and maps in a private SharedPreferences file
 * named by keeperName, and commits each write synchronously. The array writers store element i
 * under the decimal string of i. The two array readers fetch only the fixed keys "0" to "6", so
 * arrays round-trip only if they hold up to seven elements and are written to and read from the
 * same file. Each reader returns a fixed default when a key is absent, so a stored value equal to
 * that default cannot be told apart from no value.
 */
package com.altelor.pregnancy.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * AccessToken存储类
 * 
 */
public class SharepreferenceKeeper {
	/**
	 * 保存数组到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param arraykey
	 */
	public static void keepAccessTokenList(Context context, String keeperName,
			String[] arraykey) {
		// The file is created on first use, and MODE_PRIVATE limits access to this app.
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Keys are "0", "1" and so on, in array order. An empty array writes nothing, and keys
		// left by an earlier, longer array stay in place, so writing three elements after five
		// keeps the old values under "3" and "4".
		for (int i = 0; i < arraykey.length; i++) {
			editor.putString(new StringBuilder(String.valueOf(i)).toString(),
					arraykey[i]);
		}
		// commit blocks until the values are written and returns a success flag, which is
		// discarded here.
		editor.commit();
	}

	/**
	 * 保存布尔类型到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param key
	 * @param value
	 */
	public static void keepAccessToken(Context context, String keeperName,
			String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 保存布尔类型数组到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param flagarray
	 */
	public static void keepAccessTokenBoolean(Context context,
			String keeperName, boolean[] flagarray) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// These use the same index keys as the string array, and readAccessTokenBoolean reads back
		// only "0" to "6", so a ten-element array loses elements 7 to 9 when read.
		for (int i = 0; i < flagarray.length; i++) {
			editor.putBoolean(new StringBuilder(String.valueOf(i)).toString(),
					flagarray[i]);
		}
		editor.commit();
	}

	/**
	 * 保存整数数组到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param intarray
	 */
	public static void keepAccessTokenIntArray(Context context,
			String keeperName, int[] intarray) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Int elements use the same index keys as the boolean array, so if both share a file, a
		// later getInt on a key that holds a boolean throws ClassCastException.
		for (int i = 0; i < intarray.length; i++) {
			editor.putInt(new StringBuilder(String.valueOf(i)).toString(),
					intarray[i]);
		}
		editor.commit();
	}

	/**
	 * 保存键值对到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param dataMap
	 */
	public static void keepAccessTokenKv(Context context, String keeperName,
			Map<String, String> dataMap) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		Iterator<Map.Entry<String, String>> it = dataMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> e = it.next();
			// Passing a null value to putString removes that key instead of storing null.
			editor.putString(e.getKey(), e.getValue());
			System.out.println("Key: " + e.getKey() + "; Value: "
					+ e.getValue());
			// Committing inside the loop saves each entry separately, so entries before a failing
			// one are already stored, and an empty map commits nothing.
			editor.commit();
		}
	}

	/**
	 * 保存键值对到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param key
	 * @param value
	 */
	public static void keepAccessToken(Context context, String keeperName,
			String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 保存键值对到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param key
	 * @param value
	 */
	public static void keepAccessTokenInt(Context context, String keeperName,
			String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * 保存键值对到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param key
	 * @param value
	 */
	public static void keepAccessTokenLong(Context context, String keeperName,
			String key, long value) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存键值对到sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 * @param dataMap
	 */
	public static void keepAccessTokenKvInt(Context context, String keeperName,
			Map<String, Integer> dataMap) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		Iterator<Map.Entry<String, Integer>> it = dataMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> e = it.next();
			// A null Integer value throws NullPointerException here, after the entries before it
			// in iteration order have already been committed.
			editor.putInt(e.getKey(), e.getValue().intValue());
			System.out.println("Key: " + e.getKey() + "; Value: "
					+ String.valueOf(e.getValue()));
			editor.commit();
		}
	}

	/**
	 * 清空sharepreference
	 * 
	 * @param context
	 * @param keeperName
	 */
	public static void clear(Context context, String keeperName) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// This removes every key in this file only; files under other keeperName values are
		// untouched.
		editor.clear();
		editor.commit();
	}

	/**
	 * 从sharepreference读取字符串
	 * 
	 * @param context
	 * @return 未保存时为空字符串
	 */
	public static String readAccessTokenKv(Context context, String keeperName,
			String defaultKey) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		return pref.getString(defaultKey, "");
	}

	/**
	 * 从sharepreference读取整数
	 * 
	 * @param context
	 * @return 未保存时为-1
	 */
	public static int readAccessTokenInt(Context context, String keeperName,
			String defaultKey) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		// A stored -1 reads the same as a missing key, so callers cannot use -1 as a real value.
		return pref.getInt(defaultKey, -1);
	}

	/**
	 * 从sharepreference读取整数
	 * 
	 * @param context
	 * @return 未保存时为-1
	 */
	public static long readAccessTokenLong(Context context, String keeperName,
			String defaultKey) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		// A missing key returns -1L, the same sentinel that readAccessTokenInt uses.
		return pref.getLong(defaultKey, -1);
	}

	/**
	 * 从sharepreference读取布尔值
	 * 
	 * @param context
	 * @return 未保存时为false
	 */
	public static boolean readAccessTokenFlag(Context context,
			String keeperName, String defaultKey) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		return pref.getBoolean(defaultKey, false);
	}

	/**
	 * 从sharepreference读取布尔值
	 * 
	 * @param context
	 * @return 未保存时为true
	 */
	public static boolean readAccessTokenFlagDefaultTrue(Context context,
			String keeperName, String defaultKey) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		// Only the default differs from readAccessTokenFlag, so a missing key reads true here and
		// false there.
		return pref.getBoolean(defaultKey, true);
	}

	/**
	 * 从sharepreference读取布尔值组
	 * 
	 * @param context
	 * @return 键"0"到"6"的七个布尔值
	 */
	public static boolean[] readAccessTokenBoolean(Context context,
			String keeperName) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		boolean flag = false;
		flag = pref.getBoolean("0", false);
		// The length is fixed at seven, so a written array of three leaves indexes 3 to 6 false,
		// and elements past index 6 are never read.
		boolean[] flags = new boolean[7];
		flags[0] = flag;
		flag = pref.getBoolean("1", false);
		flags[1] = flag;
		flag = pref.getBoolean("2", false);
		flags[2] = flag;
		flag = pref.getBoolean("3", false);
		flags[3] = flag;
		flag = pref.getBoolean("4", false);
		flags[4] = flag;
		flag = pref.getBoolean("5", false);
		flags[5] = flag;
		flag = pref.getBoolean("6", false);
		flags[6] = flag;
		return flags;
	}

	/**
	 * 从sharepreference读取整数组
	 * 
	 * @param context
	 * @return 键"0"到"6"的七个整数
	 */
	public static int[] readAccessTokenIntArray(Context context,
			String keeperName) {
		SharedPreferences pref = context.getSharedPreferences(keeperName,
				Context.MODE_PRIVATE);
		int flag = 0;
		// Missing keys read as 0 here, not -1 as in readAccessTokenInt, and if "0" holds a boolean
		// from keepAccessTokenBoolean, getInt throws ClassCastException.
		flag = pref.getInt("0", 0);
		int[] flags = new int[7];
		flags[0] = flag;
		flag = pref.getInt("1", 0);
		flags[1] = flag;
		flag = pref.getInt("2", 0);
		flags[2] = flag;
		flag = pref.getInt("3", 0);
		flags[3] = flag;
		flag = pref.getInt("4", 0);
		flags[4] = flag;
		flag = pref.getInt("5", 0);
		flags[5] = flag;
		flag = pref.getInt("6", 0);
		flags[6] = flag;
		return flags;
	}

}
