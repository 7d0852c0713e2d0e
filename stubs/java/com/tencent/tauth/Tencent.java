// Stand-in for the QQ SDK's com.tencent.tauth.Tencent: QQ is not reached; every shareToQQ keeps its
// params, in order, in SHARED and completes with {"ret":0} synchronously.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

	private final String mAppId;
	private final Context mContext;

	private Tencent(String appId, Context context) {
		mAppId = appId;
		mContext = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		SHARED.add(params);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		listener.onComplete(response);
	}
}
