/*
 * Builds a 25-character device identifier from the MAC address, IMEI or device ID, trying them in
 * that order. Values are read once from DeviceInfo in the constructor. toString puts a source
 * digit first, fills the middle with zeros and ends with the source value. It returns the bare
 * word unknown when all three sources start with it.
 */
package com.altelor.core.module.userinfo;

import com.altelor.core.module.utils.DeviceInfo;

/*
 * 用户设备的标识,长度25位
 * 1开头为MAC地址,2开头为IMEI,3开头为设备ID,都取不到时为unknown
 * */

public class UserTid {
	private static final String STR_UNKNOWN = "unknown";
	private static final int USERTID_LEN = 25;

	private static UserTid s_instance = null;

	private String strMacAddress;
	private String strIMEI;
	private String strDeviceId;
	private String strUserTid;

	public static UserTid getInstance(){
		if( s_instance == null ){
			s_instance = new UserTid();
		}
		return s_instance;
	}

	public UserTid(){
		// Only characters 1 to 24 of this zero template are ever used, as padding between the
		// prefix digit and the value.
		strUserTid = "0000000000000000000000000";
		strMacAddress = DeviceInfo.getInstance().getMacAddress();
		strIMEI = DeviceInfo.getInstance().getIMEI();
		strDeviceId = DeviceInfo.getInstance().getDeviceId();
	}

	public String toString(){
		// A source is skipped when it starts with unknown, so a value that merely begins with that
		// word is also skipped.
		if ( !strMacAddress.startsWith(STR_UNKNOWN) ){
			return initMacTid();
		} else if ( !strIMEI.startsWith(STR_UNKNOWN) ){
			return initIMEITid();
		} else if ( !strDeviceId.startsWith(STR_UNKNOWN) ){
			return initDeviceTid();
		} else {
			return STR_UNKNOWN;
		}

	}

	private String initMacTid(){
		int len = strMacAddress.length();
		// For a 17-character MAC, substring(1, 8) gives 7 zeros, and 1 + 7 + 17 = 25. A value of
		// 24 characters leaves no padding, and one of 25 or more makes substring throw.
		return "1" + strUserTid.substring(1, USERTID_LEN-len) + strMacAddress;
	}

	private String initIMEITid(){
		int len = strIMEI.length();
		// A 15-character IMEI gets substring(1, 10), which is 9 zeros, giving 1 + 9 + 15 = 25
		// characters.
		return "2" + strUserTid.substring(1, USERTID_LEN - len) + strIMEI;
	}

	private String initDeviceTid(){
		int len = strDeviceId.length();
		return "3" + strUserTid.substring(1, USERTID_LEN - len) + strDeviceId;
	}

}
