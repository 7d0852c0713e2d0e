// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgentJSInterface: hooks a page's web view up
// for analytics; here it only installs the given chrome client on the web view.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient chromeClient) {
		// Unlike Umeng's class, this sends no analytics.
		webView.setWebChromeClient(chromeClient);
	}
}
