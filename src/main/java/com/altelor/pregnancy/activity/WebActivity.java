/*
 * Loads the "url" extra into a JavaScript-enabled WebView, keeps every followed link inside that
 * view, and drives a progress bar from the page's load progress. The back view closes the screen.
 */
package com.altelor.pregnancy.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.ProgressBar;

/**
 * 在 WebView 中打开 "url" 指定的网页
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(id = R.id.webview)
	private WebView mWebView;
	@ViewId(id = R.id.pross)
	private ProgressBar mPross;
	@ViewId(id = R.id.back)
	private View mBack;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		String url = getIntent().getStringExtra("url");
		// Focus lets the page take key input, such as typing into its form fields.
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
		// 链接都在本页 WebView 中打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the load is handled, since loadUrl was already
				// called on this view; no outside browser is opened.
				return true;
			}
		});
		// 加载完成后隐藏进度条
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mPross.setVisibility(View.GONE);
				} else {
					// Progress below 100 after a finished load means a new page is loading, so the
					// hidden bar is shown again before its value is updated.
					if (mPross.getVisibility() == View.GONE) {
						mPross.setVisibility(View.VISIBLE);
					}
					mPross.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		mWebView.loadUrl(url);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
