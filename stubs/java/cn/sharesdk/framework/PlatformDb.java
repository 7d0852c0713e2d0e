// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: a platform's stored authorisation. It is
// kept in memory for the whole process, one per platform name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

	private static final Map<String, String> USER_IDS = new HashMap<String, String>();
	private static int sLastUserId = 100000;

	private final String mPlatformName;

	PlatformDb(String platformName) {
		mPlatformName = platformName;
	}

	/** The authorised user's id, or null when the platform is not authorised. */
	public String getUserId() {
		synchronized (USER_IDS) {
			return USER_IDS.get(mPlatformName);
		}
	}

	/** Stores a new user id for this platform name. */
	void authorize() {
		synchronized (USER_IDS) {
			sLastUserId++;
			USER_IDS.put(mPlatformName, String.valueOf(sLastUserId));
		}
	}

	static void clearAll() {
		synchronized (USER_IDS) {
			USER_IDS.clear();
		}
	}
}
