/*
 * Collects device identity and screen facts once and caches them in one shared instance that is
 * read through getters. initDeviceInfo reads build fields by reflection, then initPhone queries
 * telephony and Wi-Fi, falls back to the wlan0 address file for the MAC, derives a UUID id and
 * measures the default display. Unset strings hold 'unknown' and unset ints hold -1.
 */
package com.altelor.core.module.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceInfo {

	private static final String STR_UNKNOWN = "unknown";
	
	private static DeviceInfo s_instance = null;

	/**
	 * Set only when initDeviceInfo finishes without an exception, so a failed run is retried in
	 * full on the next call.
	 */
	private boolean isInit = false;
	
	private int WidthPixels     = -1;
	private int HeightPixels  	= -1;
	private int SDKversion 		= -1;
	
	private String strManufacturer	= STR_UNKNOWN;
	private String strModel 		= STR_UNKNOWN;
	private String strDevice 		= STR_UNKNOWN;
	private String strIMEI 			= STR_UNKNOWN;
	private String strMacAddress 	= STR_UNKNOWN;
	private String strVersionRelease= STR_UNKNOWN;
	private String strDeviceId 	= STR_UNKNOWN;
	
	public static DeviceInfo getInstance() {
        if (s_instance == null) {
        	s_instance = new DeviceInfo();
        }

        return s_instance;
    }
	
	public void initDeviceInfo(final Context ctx) {
		
		if (!isInit) {
			
			try {

				// These fields are static, so the instances passed to get are ignored; a null
				// value leaves the 'unknown' default in place.
				Field field = Build.VERSION.class.getField("SDK_INT");
				SDKversion = (Integer) field.get(new Build.VERSION());
				
				Field manu_field = Build.class.getField("MANUFACTURER");
				if (manu_field.get(new Build()) != null) {
					strManufacturer = (String) manu_field.get(new Build());
				}
				
				Field model_field = Build.class.getField("MODEL");
				if (model_field.get(new Build()) != null) {
					strModel = (String) model_field.get(new Build());
				}
				
				Field device_field = Build.class.getField("DEVICE");
				if (device_field.get(new Build()) != null) {
					strDevice = (String) device_field.get(new Build());
				}
				
				strVersionRelease = Build.VERSION.RELEASE;

				// initPhone swallows its own exceptions, so isInit still becomes true after a
				// failure there, and the phone fields it missed are not retried by later calls.
				initPhone(ctx);
				
				isInit = true;
			} catch (final Exception e) {

			}
		}

	}

	/**
	 * One catch covers every step, so an exception in one skips all later ones; for example, a
	 * throwing IMEI lookup leaves the screen size at -1.
	 */
	private void initPhone(final Context ctx) {
		try {

			strIMEI = getIMEI(ctx);

			strMacAddress = getLocalMacAddress(ctx);
			
			// When the colon-stripped Wi-Fi address starts with 'unknown', the wlan0 file is read
			// instead.
			if (strMacAddress.startsWith(STR_UNKNOWN)) {
				strMacAddress = getLinuxMacAddress();
			}
			
			strDeviceId = getDeviceId(ctx);
			
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager =  (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(dm);
			
			WidthPixels = dm.widthPixels;
			HeightPixels = dm.heightPixels;
	
		} catch (final Exception e) {

		}

	}

	/**
	 * Queries telephony on every call, while getIMEI() without arguments returns the cached value.
	 */
	public static String getIMEI(final Context context) {
		final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	public static String getLocalMacAddress(final Context context) {
		String result = "";
		final WifiManager wifiManager = (WifiManager) context.getSystemService(
				Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// Splitting on ':' and joining the parts drops the separators, so aa:bb:cc:dd:ee:ff
		// becomes aabbccddeeff.
		final String[] tmp = wifiInfo.getMacAddress().split(":");
		for (int i = 0; i < tmp.length; i++) {
			result += tmp[i];
		}
		
		return result;
	}

	/**
	 * Keeps only the first line of cat's output, trimmed and stripped of colons. An IOException is
	 * printed and yields an empty string; other exceptions reach the caller.
	 */
	public static String getLinuxMacAddress() {
		String macSerial = null;
		String str = "";
		String result = "";
		try {
			final Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			final InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			final LineNumberReader input = new LineNumberReader(ir);

			while (str != null) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
		
			final String[] tmp = macSerial.split(":");
			for (int i = 0; i < tmp.length; i++) {
				result += tmp[i];
			}
			return result;
		} catch (final IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	public String getDeviceId(final Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(
				Context.TELEPHONY_SERVICE);
		// Prefixing "" turns a null result into the text "null", so each hashCode call gets a
		// non-null string.
		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = "" + android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash becomes the high 64 bits, and the low 64 combine the device-id hash
		// shifted left 32 with the SIM-serial hash; hashes of 1 and 2 give 4294967298.
		final UUID deviceUuid = new UUID(
				androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		final String deviceId = deviceUuid.toString();
		
		return deviceId;
	}
	
	public String getManufacturer() {
		return strManufacturer;
	}
	
	public String getModel() {
		return strModel;
	}
	
	public int getSDKVersion() {
		return SDKversion;
	}
	
	public int getWidthPixels() {
		return WidthPixels;
	}
	
	public int getHeightPixels() {
		return HeightPixels;
	}
	
	public String getDevice() {
		return strDevice;
	}
	
	public String getDeviceId() {
		return strDeviceId;
	}
	
	public String getVersionRelease() {
		return strVersionRelease;
	}
	
	public String getIMEI() {
		return strIMEI;
	}
	
	public String getMacAddress() {
		return strMacAddress;
	}
	
}
