/*
 * Application entry that publishes itself in INSTANCE, then fills the device and SIM caches;
 * INSTANCE is null before onCreate runs.
 */
package com.altelor.pregnancy;

import com.altelor.core.module.utils.DeviceInfo;
import com.altelor.core.module.utils.SIMCardInfo;

import org.holoeverywhere.app.Application;

public class PregnancyApplication extends Application {
	public static PregnancyApplication INSTANCE;

	public static PregnancyApplication getInstance() {
		return INSTANCE;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		DeviceInfo.getInstance().initDeviceInfo(this);
		SIMCardInfo.getInstance().initSIMCardInfo(this);
	}

}
