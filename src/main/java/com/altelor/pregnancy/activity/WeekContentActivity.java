/*
 * Shows one Weekly item, received as a serializable extra, in a WebView with JavaScript, zoom and
 * cache-first loading, while its large image is downloaded to a local file named by the item id.
 * The share button opens ShareChioseActivity for a result; the result code picks a share type, and
 * EditShareContentActivity is started with the item's text, the local image path and its url. A
 * WebChromeClient drives the progress bar, and Back walks the WebView history before closing the
 * screen.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.domain.Weekly;
import com.altelor.pregnancy.util.ImageUtil;
import com.altelor.pregnancy.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class WeekContentActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(id = R.id.webview)
	private WebView mWebView;
	@ViewId(id = R.id.pross)
	private ProgressBar mPross;
	
	@ViewId(id = R.id.title)
	private TextView mTitle;
	
	@ViewId(id = R.id.action_item)
	private TextView mShareTo;

	@ViewId(id = R.id.back)
	private View mBack;

	private Weekly mWeekly;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent it = getIntent();
		String title = it.getStringExtra("title");
		// mWeekly must not be null: its fields are read below without a check.
		mWeekly = (Weekly) it.getSerializableExtra("weekly");
		
		// 下载大图到本地，供分享使用
		File fileP = new File("/data/data/com.altelor.pregancy/files/");
		// mkdir creates only the last directory level, so its parent must already exist.
		if(!fileP.exists()){
			fileP.mkdir();
		}
		// The download is started here and not awaited; onActivityResult rebuilds the same path
		// and hands it to the share screen.
		ImageUtil.DownLoadImg dImg = new ImageUtil.DownLoadImg(mWeekly.limg, "/data/data/com.altelor.pregancy/files/"+mWeekly._id+".png");
		dImg.start();
		
		if (StringUtils.isNotBlank(title)) {
			mTitle.setText(title);
		}
		
		mShareTo.setVisibility(View.VISIBLE);
		mShareTo.setBackgroundResource(R.drawable.btn_shareto);
		mShareTo.setText("     ");
		
		mWebView.requestFocus();
		mWebView.getSettings().setJavaScriptEnabled(true); // 设置支持JavaScript
		// 设置可以支持缩放
		mWebView.getSettings().setSupportZoom(true);
		// 设置出现缩放工具
		mWebView.getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from API 11, so it is called only above SDK 10.
		if (android.os.Build.VERSION.SDK_INT > 10)//兼容2.3版本的Android设备
		{
			mWebView.getSettings().setDisplayZoomControls(true);
		}
		// 自适应屏幕
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.setBackgroundColor(0xfff9e4c3);
		// 开启WebView缓存
		WebSettings webSettings = mWebView.getSettings();
		// LOAD_CACHE_ELSE_NETWORK serves a cached copy even if stale and goes to the network only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setInitialScale(100);
		// Every link loads inside this WebView; returning true stops the system from handing the
		// url to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebClient());
		mWebView.loadUrl(mWeekly.url);
	}

	@Override
	protected void setListener() {
		mShareTo.setOnClickListener(this);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	public class WebClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar hides; any lower value shows it again and sets the value, so each new
			// page load brings it back.
			if (newProgress == 100) {
				mPross.setVisibility(View.GONE);
			} else {
				if (mPross.getVisibility() == View.GONE) {
					mPross.setVisibility(View.VISIBLE);
				}
				mPross.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_item: {// 选择分享方式
			Intent it = new Intent(mCtx, ShareChioseActivity.class);
			startActivityForResult(it, 1);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int type = -1;
		// Result codes 18, 52 and 69 from ShareChioseActivity map to the three share types; any
		// other code, including a cancel, leaves type at -1 and starts nothing.
		if (resultCode == 18) {
			type = EditShareContentActivity.TYPE_SINA_WEIBO;
		} else if (resultCode == 52) {
			type = EditShareContentActivity.TYPE_WEIXIN;
		} else if (resultCode == 69) {
			type = EditShareContentActivity.TYPE_WEIXIN_PENGYOU;
		}

		if (type != -1) {
			Intent it = new Intent(mCtx, EditShareContentActivity.class);
			it.putExtra("type", type);
			it.putExtra("is_what", EditShareContentActivity.IS_WEBPAGE);
			// Text is the title and summary joined by "--", e.g. "Week 5--Summary".
			it.putExtra("share_content", mWeekly.title+"--"+mWeekly.summary);
			it.putExtra("share_imgurl","/data/data/com.altelor.pregancy/files/"+mWeekly._id+".png");
			it.putExtra("share_weburl", mWeekly.url);
			startActivity(it);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back moves to the previous page while WebView history exists; otherwise, and for every
		// other key, the base activity handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回WebView的上一页面
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can track when this screen is
		// visible.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
