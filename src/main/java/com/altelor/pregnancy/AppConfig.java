/*
 * Reads and writes app settings through SharepreferenceKeeper, all in the store named by
 * CONFIG_NAME. Each getter and setter pair shares one literal key, so renaming the key in only one
 * of them makes the getter read a different entry than the setter writes. Booleans, ints and
 * strings each use their own keeper methods.
 */
package com.altelor.pregnancy;

import android.content.Context;

import com.altelor.pregnancy.util.SharepreferenceKeeper;

public class AppConfig {
	/**
	 * Every accessor passes this name, so changing it points all of them at a different store.
	 */
	private final static String CONFIG_NAME = "appconfig";
	/**
	 * 检查是否是第一次打开
	 */
	public static boolean isFirstOpen(Context context){
		// Reads with readAccessTokenFlagDefaultTrue, while isAutoLogin uses readAccessTokenFlag.
		// Keep each pairing when changing either one.
		return SharepreferenceKeeper.readAccessTokenFlagDefaultTrue(context, CONFIG_NAME, "isFirstOpen");
	}
	
	/**
	 * 更改是否是第一次打开
	 */
	public static void changeFirstOpen(Context context,boolean isFirstOpen){
		// Shares the 'isFirstOpen' key with isFirstOpen; keepAccessToken is called with booleans
		// and strings alike in this class.
		SharepreferenceKeeper.keepAccessToken(context, CONFIG_NAME, "isFirstOpen", isFirstOpen);
	}
	
	
	/**
	 * Int values are written with keepAccessTokenInt and read back with readAccessTokenInt. The
	 * same reader serves currentWeek and premonth.
	 */
	public static int getLastUsedAccount(Context context){
		return SharepreferenceKeeper.readAccessTokenInt(context, CONFIG_NAME, "lastUsedAccount");
	}
	
	public static void setLastUsedAccount(Context context,Integer id){
		SharepreferenceKeeper.keepAccessTokenInt(context, CONFIG_NAME, "lastUsedAccount",id);
	}
	
	public static String getLastUsedAccountName(Context context){
		// Strings are read with readAccessTokenKv and written with keepAccessToken, and city and
		// both date values follow the same pairing.
		return SharepreferenceKeeper.readAccessTokenKv(context, CONFIG_NAME, "lastUsedAccountName");
	}
	
	public static void setLastUsedAccountName(Context context,String lastUsedAccountName){
		SharepreferenceKeeper.keepAccessToken(context, CONFIG_NAME, "lastUsedAccountName", lastUsedAccountName);
	}
	
	public static boolean isAutoLogin(Context context){
		return SharepreferenceKeeper.readAccessTokenFlag(context, CONFIG_NAME, "isAutoLogin");
	}
	public static void setIsAutoLogin(Context context,boolean isAutoLogin){
		SharepreferenceKeeper.keepAccessToken(context, CONFIG_NAME, "isAutoLogin", isAutoLogin);
	}
	/**
	 * The date is kept as a plain string under 'yuchan'; nothing in this class parses or checks
	 * it, so callers own its format.
	 */
	public static String getYuChanDate(Context context){
		return SharepreferenceKeeper.readAccessTokenKv(context, CONFIG_NAME, "yuchan");
	}
	public static void setYuChanDate(Context context,String yuChanDate){
		SharepreferenceKeeper.keepAccessToken(context, CONFIG_NAME, "yuchan", yuChanDate);
	}
	/**
	 * Same string storage as the 'yuchan' value, under the key 'yuejing'.
	 */
	public static String getYueJingDate(Context context){
		return SharepreferenceKeeper.readAccessTokenKv(context, CONFIG_NAME, "yuejing");
	}
	public static void setYueJingDate(Context context,String yueJingDate){
		SharepreferenceKeeper.keepAccessToken(context, CONFIG_NAME, "yuejing", yueJingDate);
	}
	
	/**
	 * The week is stored as an int under 'currentWeek', and nothing here checks its range.
	 */
	public static void setCurrentWeek(Context context,Integer curWeek){
		SharepreferenceKeeper.keepAccessTokenInt(context, CONFIG_NAME, "currentWeek",curWeek);
	}
	
	public static int getCurrentWeek(Context context){
		return SharepreferenceKeeper.readAccessTokenInt(context, CONFIG_NAME, "currentWeek");
	}
	
	public static String getCity(Context context){
		return SharepreferenceKeeper.readAccessTokenKv(context, CONFIG_NAME, "city");
	}
	public static void setCity(Context context,String city){
		SharepreferenceKeeper.keepAccessToken(context, CONFIG_NAME, "city", city);
	}

	/**
	 * Stored under 'premonth'; like the other int values, it is not validated here.
	 */
	public static void setPreMonth(Context context, Integer month) {
		SharepreferenceKeeper.keepAccessTokenInt(context, CONFIG_NAME, "premonth",month);
		
	}

	public static int getPreMonth(Context context) {
		return SharepreferenceKeeper.readAccessTokenInt(context, CONFIG_NAME, "premonth");
	}
}
