/*
 * Reads subscriber data from the telephony service once and caches it in a shared instance.
 * initSIMCardInfo fills the phone number, the IMSI and a provider label derived from the IMSI, and
 * the fields start as 'unknown'.
 */
package com.altelor.core.module.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfo {

	private static final String STR_UNKNOWN = "unknown";
	
	private static SIMCardInfo s_instance = null;

	private boolean isInit = false;
	
	private String strIMSI = STR_UNKNOWN;
	private String strNativePhoneNumber = STR_UNKNOWN;
	private String strProvidersName = STR_UNKNOWN;

	public static SIMCardInfo getInstance() {
        if (s_instance == null) {
        	s_instance = new SIMCardInfo();
        }

        return s_instance;
    }
	
	public void initSIMCardInfo(final Context ctx) {
		
		if (!isInit) {

			try {
				final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(
						Context.TELEPHONY_SERVICE);
				if (tm.getLine1Number() != null) {
					strNativePhoneNumber = tm.getLine1Number();
				}
				
				strIMSI = tm.getSubscriberId();
				
				// The first five IMSI digits pick one of three provider labels, and any other
				// prefix leaves 'unknown'. A null IMSI throws here, the catch swallows it and
				// isInit stays false, so the next call retries.
				if (strIMSI.startsWith("46000") || strIMSI.startsWith("46002")) {
					strProvidersName = "中国移动";
				} else if (strIMSI.startsWith("46001")) {
					strProvidersName = "中国联通";
				} else if (strIMSI.startsWith("46003")) {
					strProvidersName = "中国电信";
				}
				
				isInit = true;
			} catch (final Exception e) {

			}
		}

	}
	
	public String getNativePhoneNumber() {
		return strNativePhoneNumber;
	}
	
	public String getIMSI() {
		return strIMSI;
	}
	
	public String getProvidersName() {
		return strProvidersName;
	}
	
}
