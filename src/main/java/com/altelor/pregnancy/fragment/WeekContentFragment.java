/*
 * Shows one page of week-by-week content in a WebView, choosing a bundled HTML asset from the week
 * index and pager position passed in the arguments. init reads those arguments and calls
 * showContent, which first runs createHtmlFilePath. That call sets the mIsWeek and mIsDashiji
 * flags and the share text, so the WebView setup and the navigation and progress callbacks that
 * read these flags depend on it running first. Pages under the asset root get a JavaScript bridge
 * named login, whose startFunction opens a product detail screen.
 */
package com.altelor.pregnancy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.altelor.core.module.utils.CommonUtils;
import com.altelor.core.module.utils.CustomToast;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseFragment;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.activity.MallDetialActivity;
import com.altelor.pregnancy.activity.WebActivity;
import com.altelor.pregnancy.util.DaysOfWeek;
import com.altelor.pregnancy.util.NetworkUtils;
import com.umeng.analytics.MobclickAgentJSInterface;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ProgressBar;

public class WeekContentFragment extends BaseFragment
{
	public static final String TAG = "WeekContentFragment";
	private int mWeekIndex;
	private int mWeekContentPagerPosition;
	@ViewId(id = R.id.webview)
	private WebView mWebView;
	@ViewId(id = R.id.pross)
	private ProgressBar mPross;
	@ViewId(id = R.id.shareTo)
	private String mShareContent;
	private boolean mIsDashiji;
	private boolean mIsWeek;

	public interface GetShareContentCompleted
	{
		public void completed(String shareContent);
	}

	@Override
	protected void setListener()
	{

	}

	@Override
	protected void setAdapter()
	{

	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_week_content2);
	}

	@Override
	protected void init(View main, Bundle savedInstanceState)
	{
		// Missing keys default to 0, which createHtmlFilePath maps to the first dashijian page.
		Bundle bundle = getArguments();
		this.mWeekIndex = bundle.getInt("week_index", 0);
		this.mWeekContentPagerPosition = bundle.getInt("week_content_pager_position", 0);
		showContent();
	}

	private void showContent()
	{
		String url = createHtmlFilePath(mWeekIndex, mWeekContentPagerPosition);
		float density = getResources().getDisplayMetrics().density;
		mWebView.requestFocus();

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.setBackgroundColor(0xFFFDF4DB);

		mWebView.addJavascriptInterface(this, "login");

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Position 0 of a regular week prefers cached content and starts at a scale of 1 percent.
		// Other pages scale by screen density; for example, a density of 2.0 gives 200 percent.
		if (this.mIsWeek && this.mWeekContentPagerPosition == 0)
		{
			this.mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			this.mWebView.setInitialScale(1);
		}
		else
		{
			this.mWebView.setInitialScale(0 + (int) (100 * density));
		}
		if (mIsDashiji)
		{
			new MobclickAgentJSInterface(mCtx, mWebView, mChromeClient);
		}
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)// 复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示；
			{
				loadInView(view, url);
				return true;
			}
		});
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(mChromeClient);
		mWebView.loadUrl(url);
	}

	private void loadInView(WebView view, String url)
	{
		if (url != null && url.startsWith("file:///android_asset/"))
			view.addJavascriptInterface(this, "login");
		else
			view.removeJavascriptInterface("login");
		view.loadUrl(url);
	}

	/**
	 * Called from page JavaScript through the login bridge. proID must be a decimal integer
	 * string, or Integer.valueOf throws NumberFormatException.
	 */
	@JavascriptInterface
	public void startFunction(String proID)
	{
		Log.e("proid", proID);
		Intent it = new Intent(mCtx, MallDetialActivity.class);
		it.putExtra("productID", Integer.valueOf(proID));
		startActivity(it);
	}

	private class WebClient extends WebChromeClient
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			if (WeekContentFragment.this.mIsWeek && WeekContentFragment.this.mWeekContentPagerPosition == 0)
			{
				WeekContentFragment.this.mPross.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (newProgress == 100)
					WeekContentFragment.this.mPross.setVisibility(View.INVISIBLE);
				else
				{
					if (WeekContentFragment.this.mPross.getVisibility() == View.INVISIBLE)
						WeekContentFragment.this.mPross.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		}
	}

	/**
	 * Hides the progress bar on every progress update, whatever the progress value.
	 */
	private WebChromeClient mChromeClient = new WebChromeClient()
	{
		// 加载进度变化时隐藏进度条
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
			WeekContentFragment.this.mPross.setVisibility(View.INVISIBLE);
		}
	};

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Log.e("WeekContentFragment url", url);
			// On position 0 of a regular week, links other than the one excluded URL open in
			// WebActivity, or show a no-network toast when NetworkUtils reports state 0. All other
			// pages navigate inside this WebView. Returning true stops the WebView from loading
			// the URL itself.
			if (WeekContentFragment.this.mIsWeek && WeekContentFragment.this.mWeekContentPagerPosition == 0
					&& !url.equals("http://www.baidu.com/"))
			{
				if (NetworkUtils.getNetworkState(mCtx) == 0)
				{
					CustomToast.showToast(mCtx, "无网络链接", Toast.LENGTH_SHORT);
				}
				else
				{
					Intent it = new Intent(mCtx, WebActivity.class);
					it.putExtra("url", url);
					startActivity(it);
				}
			}
			else
				loadInView(view, url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			// Any load error replaces the page with the bundled error.html.
			view.loadUrl("file:///android_asset/error.html");
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
		}
	}

	/**
	 * Worked cases: weekAge 0 gives dashijian/1/1-1.html. weekAge 6 gives week 6 - 1 = 5, so
	 * position 2 loads 5/5-2.html and position 0 loads a yunma page from DaysOfWeek.week2Type.
	 * weekAge 50 gives week 50 - 10 + 1 = 41 and page 41/41-(position+1).html. weekAge 53 or more
	 * returns the bare asset root.
	 */
	private String createHtmlFilePath(int weekAge, int position)
	{
		String urlPath = "file:///android_asset/";

		// 大事件
		if (weekAge < 50 && weekAge % 5 == 0)
		{
			int month = weekAge / 5 + 1;
			urlPath = urlPath + "dashijian/" + month + "/" + month + "-" + 1 + ".html";
			mShareContent = null;
			mIsDashiji = true;
		}
		// 常报
		else if (weekAge < 53)
		{
			int week;
			// Subtracting weekAge / 5 skips the event slots, so weekAge 49 gives 49 - 9 = 40. From
			// 50 on, the +1 continues the count at 41.
			if (weekAge < 50)
			{
				mIsWeek = true;
				week = weekAge - weekAge / 5;
			}
			else
			{
				week = weekAge - weekAge / 5 + 1;
			}
			// Weeks 1 and 2 use fixed files for positions 0 to 3. Like the other regular weeks,
			// their share text comes from the week's -6 asset.
			if (week == 1)
			{
				if (position == 0)
					urlPath = urlPath + "yunma/" + "ymbb1-" + 1 + ".html";
				else if (position == 1)
					urlPath = urlPath + "1/" + "1-1" + ".html";
				else if (position == 2)
					urlPath = urlPath + "1/" + "1-4" + ".html";
				else if (position == 3)
					urlPath = urlPath + "1/" + "1-5" + ".html";
				String file = week + "/" + week + "-" + 6 + ".html";
				mShareContent = CommonUtils.getFromAssets(mCtx, file);
			}
			else if (week == 2)
			{
				if (position == 0)
					urlPath = urlPath + "yunma/" + "ymbb1-" + 1 + ".html";
				else if (position == 1)
					urlPath = urlPath + "2/" + "2-1" + ".html";
				else if (position == 2)
					urlPath = urlPath + "2/" + "2-4" + ".html";
				else if (position == 3)
					urlPath = urlPath + "2/" + "2-5" + ".html";
				String file = week + "/" + week + "-" + 6 + ".html";
				mShareContent = CommonUtils.getFromAssets(mCtx, file);
			}
			else if (mIsWeek)
			{
				if (position == 0)
					urlPath = urlPath + "yunma/" + "ymbb1-" + DaysOfWeek.week2Type(mCtx, week) + ".html";
				else
					urlPath = urlPath + week + "/" + week + "-" + position + ".html";
				String file = week + "/" + week + "-" + 6 + ".html";
				mShareContent = CommonUtils.getFromAssets(mCtx, file);
			}
			else
				urlPath = urlPath + week + "/" + week + "-" + (position + 1) + ".html";
		}

		return urlPath;
	}

	@Override
	protected void processLogic()
	{

	}

	public String getShareContent()
	{
		// Holds the text set by createHtmlFilePath: the -6 asset for weeks reached below index 50,
		// and null for event pages.
		return mShareContent;
	}
}
