// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: nothing goes over the network. showUser
// authorises (a user id in the platform's PlatformDb) and reports the user; share and followFriend
// keep what they were asked in SHARES / FOLLOWS. Results reach the listener synchronously. Tests can
// choose how the next action ends (nextOutcome) and clear everything with reset().
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	public static final int ACTION_FOLLOWING_USER = 6;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int OUTCOME_COMPLETE = 0;
	public static final int OUTCOME_CANCEL = 1;
	public static final int OUTCOME_ERROR = 2;

	/** How the next showUser, share or followFriend ends; set back to OUTCOME_COMPLETE when used. */
	public static volatile int nextOutcome = OUTCOME_COMPLETE;

	/** Completed shares, in order: platform name and params. */
	public static final List<Record> SHARES = Collections.synchronizedList(new ArrayList<Record>());
	/** Completed follows, in order: platform name and account. */
	public static final List<Record> FOLLOWS = Collections.synchronizedList(new ArrayList<Record>());

	public static class Record {
		public final String platform;
		/** The share's params; null for a follow. */
		public final ShareParams params;
		/** The followed account; null for a share. */
		public final String account;

		Record(String platform, ShareParams params, String account) {
			this.platform = platform;
			this.params = params;
			this.account = account;
		}
	}

	/** Base of the platforms' share parameters. */
	public static class ShareParams {
	}

	/** Forgets every platform's authorisation, the SHARES and FOLLOWS records and nextOutcome. */
	public static void reset() {
		PlatformDb.clearAll();
		SHARES.clear();
		FOLLOWS.clear();
		nextOutcome = OUTCOME_COMPLETE;
	}

	private final Context mContext;
	private final String mName;
	private final PlatformDb mDb;
	private PlatformActionListener mListener;
	private boolean mSSODisabled;

	protected Platform(Context context, String name) {
		mContext = context;
		mName = name;
		mDb = new PlatformDb(name);
	}

	public String getName() {
		return mName;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/** Whether this platform name holds an authorisation. */
	public boolean isValid() {
		return mDb.getUserId() != null;
	}

	public void SSOSetting(boolean disabled) {
		mSSODisabled = disabled;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/**
	 * Authorises when needed, then reports the user (account, or the authorised user when null)
	 * as ACTION_USER_INFOR with "id".
	 */
	public void showUser(String account) {
		if (!proceed(ACTION_USER_INFOR)) {
			return;
		}
		if (!isValid()) {
			mDb.authorize();
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", account != null ? account : mDb.getUserId());
		if (mListener != null) {
			mListener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	/** Records (name, params) in SHARES and reports ACTION_SHARE. */
	public void share(ShareParams params) {
		if (!proceed(ACTION_SHARE)) {
			return;
		}
		SHARES.add(new Record(mName, params, null));
		if (mListener != null) {
			mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** Authorises when needed, records (name, account) in FOLLOWS and reports ACTION_FOLLOWING_USER. */
	public void followFriend(String account) {
		if (!proceed(ACTION_FOLLOWING_USER)) {
			return;
		}
		if (!isValid()) {
			mDb.authorize();
		}
		FOLLOWS.add(new Record(mName, null, account));
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("account", account);
		if (mListener != null) {
			mListener.onComplete(this, ACTION_FOLLOWING_USER, res);
		}
	}

	/** Takes nextOutcome; reports a cancel or an error for action and returns false unless it is complete. */
	private boolean proceed(int action) {
		int outcome = nextOutcome;
		nextOutcome = OUTCOME_COMPLETE;
		if (outcome == OUTCOME_CANCEL) {
			if (mListener != null) {
				mListener.onCancel(this, action);
			}
			return false;
		} else if (outcome == OUTCOME_ERROR) {
			if (mListener != null) {
				mListener.onError(this, action, new Throwable(mName + ": action " + action + " failed"));
			}
			return false;
		}
		return true;
	}
}
