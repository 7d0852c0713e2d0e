// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory: creates an IWXAPI that sends
// nothing to WeChat; every request it is given is kept, in order, in SENT_REQUESTS.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	public static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		private String mAppId;

		Api(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			SENT_REQUESTS.add(req);
			return true;
		}
	}
}
