/*
 * Describes the device as the manufacturer, OS release and screen size in pixels, read once from
 * DeviceInfo in the constructor and joined by toString.
 */
package com.altelor.core.module.userinfo;

import com.altelor.core.module.utils.DeviceInfo;

/*
 * 手机型号,指生产厂商,操作系统类型,版本,系统屏幕长,宽
 * */

public class UserXid{
	private static UserXid s_instance = null;

	private String strManufacturer;
	private String strVersionRelease;
	private int WidthPixels;
	private int HeightPixels;

	public static UserXid getInstance(){
		if( s_instance == null ){
			s_instance = new UserXid();
		}
		return s_instance;
	}

	public UserXid(){
		strManufacturer = DeviceInfo.getInstance().getManufacturer();
		strVersionRelease = DeviceInfo.getInstance().getVersionRelease();
		WidthPixels = DeviceInfo.getInstance().getWidthPixels();
		HeightPixels = DeviceInfo.getInstance().getHeightPixels();
	}

	public String toString() {
       		// A 1080 by 1920 screen gives a value ending in /1080x1920; width always comes before
       		// height.
       		return   "android/" + strManufacturer + "/" + strVersionRelease + "/" +
       			 WidthPixels + "x" + HeightPixels;
	}
}
