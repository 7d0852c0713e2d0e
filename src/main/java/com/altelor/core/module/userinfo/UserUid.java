/*
 * Builds a 22-character user id, preferring the SIM phone number under prefix 001. toString calls
 * each init method twice, once to test and once to return. When no source yields a value, it
 * returns twenty-two 1s.
 */
package com.altelor.core.module.userinfo;

import android.content.SharedPreferences;

import com.altelor.core.module.utils.DeviceInfo;
import com.altelor.core.module.utils.SIMCardInfo;

/*
 * 用户UID,长度22位
 * 001开头为手机号码,004开头为新浪微博uid,都取不到时为22个1
 * */

public class UserUid {
	private static final String STR_UNKNOWN = "unknown";
	private static final String STR_ZERO = "0000000000000000000000";
	private static final int USERUID_LEN = 22;

	private static UserUid s_instance = null;

	private String strUserUid;
	private String strIMEI;
	private SharedPreferences data;
	/**
	 * Read once when the class loads and shared by every instance; initPhoneNum overwrites it with
	 * its last 11 characters.
	 */
	private static String strphone = SIMCardInfo.getInstance().getNativePhoneNumber();
	public static UserUid getInstance(){
		if( s_instance == null ){
			s_instance = new UserUid();
		}
		return s_instance;
	}

	public UserUid(){
		strUserUid = STR_ZERO;
		strIMEI = DeviceInfo.getInstance().getIMEI();
		data = null;
	}
	/*用户手机号码*/
	private String initPhoneNum(){	
		String strTid;	 
		// The single & evaluates both sides; numbers shorter than 11 characters give unknown.
		if(!strphone.equals(STR_UNKNOWN)& (strphone.length()>=11))
		{
			// A 13-character number keeps its last 11 characters. A second call is harmless
			// because an 11-character value keeps itself.
			strphone = strphone.substring(strphone.length()-11,strphone.length());//截出用户手机号后11位
			int len = strphone.length();
			// With len 11, substring(3, 11) gives 8 zeros, so 3 + 8 + 11 = 22 characters.
			strTid = "0" + "01" + strUserUid.substring(3, USERUID_LEN-len) + strphone;
		}else{
			strTid = STR_UNKNOWN;
		}
		return strTid;
	}
	/*新浪微博*/
	private String initSinaWeibo(){
		String strTid = STR_UNKNOWN;
  		if ( !strTid.equals( STR_UNKNOWN ) ) {
			int len = strTid.length();
			strTid = "0" + "04" + strUserUid.substring(3, USERUID_LEN-len) + strTid;
  			if(strTid.equals("0040000000000000000000")){
  				strTid = "";
  			}
  		}
  		return strTid;
	} 

	public String toString(){
		if(!initPhoneNum().equals(STR_UNKNOWN)){
			return initPhoneNum();
		}else if( !initSinaWeibo().equals(STR_UNKNOWN) ){
			return initSinaWeibo();			
		}
		// The fallback is twenty-two 1s, not the unknown word that UserTid returns.
		return "1111111111111111111111";		

	}
}
