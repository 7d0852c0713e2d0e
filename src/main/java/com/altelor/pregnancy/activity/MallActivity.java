/*
 * Shows a shop screen made of six category tabs above a WebView of bundled HTML pages. On start,
 * the stored pregnancy week picks a tab. Choosing a tab, at start or by tapping it, highlights it,
 * resets the other five and reloads the WebView with the page numbered after the tab's position.
 * The pages run with JavaScript and reach startFunction through the bridge named login, which
 * opens the product detail screen.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.TextView;

/**
 * 商城模块
 */
public class MallActivity extends BaseActivity implements View.OnClickListener{
	@ViewId(id = R.id.back) 
	private View mBack;
	@ViewId(id = R.id.tv_type_one) private TextView tvOne;
	@ViewId(id = R.id.tv_type_two) private TextView tvTwo;
	@ViewId(id = R.id.tv_type_three) private TextView tvThree;
	@ViewId(id = R.id.tv_type_four) private TextView tvFour;
	@ViewId(id = R.id.tv_type_five) private TextView tvFive;
	@ViewId(id = R.id.tv_type_six) private TextView tvSix;
	
	
	@ViewId(id = R.id.mall_webview) 
	private WebView mWebView;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		initWeek2Type();
	}

	/**
	 * Reapplies the WebView settings and both clients on each call, then loads asset page
	 * ymbb1-<type>.html, where selectSortChange passes type as 1 to 6.
	 */
	private void loadWebView(int type){
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setJavaScriptEnabled(true);  
		mWebView.loadUrl("file:///android_asset/yunma/ymbb1-"+type+".html");
		mWebView.addJavascriptInterface(this, "login");
		mWebView.setBackgroundColor(0xFFFDF4DB);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.getContentHeight();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps every link inside this WebView instead of handing it to a browser; only the
				// bundled pages keep the "login" bridge.
				if (url.startsWith("file:///android_asset/")) {
					view.addJavascriptInterface(MallActivity.this, "login");
				} else {
					view.removeJavascriptInterface("login");
				}
				view.loadUrl(url);
				return true;
			}			
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
	}
	
    /**
     * Called from page JavaScript through the login bridge, on a WebView thread rather than the UI
     * thread. proID must be a decimal integer string, or Integer.valueOf throws
     * NumberFormatException; the parsed value is passed on as productID.
     */
    @JavascriptInterface
    public void startFunction(String proID){
        Intent intent = new Intent(mCtx, MallDetialActivity.class);
        intent.putExtra("productID", Integer.valueOf(proID));
        startActivity(intent);
    }
	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		tvOne.setOnClickListener(this);
		tvTwo.setOnClickListener(this);
		tvThree.setOnClickListener(this);
		tvFour.setOnClickListener(this);
		tvFive.setOnClickListener(this);
		tvSix.setOnClickListener(this);
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}


	/**
	 * 根据妊娠周次，选择默认的分类型排序
	 */
	private void initWeek2Type() {  
		// Week ranges map to tabs: below 5 the first, 5 to 14 the second, 15 to 26 the third, 27
		// to 39 the fourth, 40 to 44 the fifth, and 45 or more the sixth. Week 20 selects the
		// third tab and loads ymbb1-3.html.
		int currWeek = AppConfig.getCurrentWeek(mCtx);
		if (currWeek < 5) {
			selectSortChange(tvOne);
		} else if(currWeek >= 5 && currWeek < 15){
			selectSortChange(tvTwo);
		}else if(currWeek >= 15 && currWeek < 27){
			selectSortChange(tvThree);
		}else if(currWeek >= 27 && currWeek < 40){
			selectSortChange(tvFour);
		}else if(currWeek >= 40 && currWeek < 45){
			selectSortChange(tvFive);
		}else if(currWeek >= 45 && currWeek < 49){
			selectSortChange(tvSix);
		}else if(currWeek >= 49){
			selectSortChange(tvSix);
		}
	}

	private void selectSortChange(TextView tv) {
		// Matching is by view id. The tab at array position i loads page i + 1, and every other
		// tab gets a transparent background and the default text color.
		TextView[] tvs = {tvOne,tvTwo,tvThree,tvFour,tvFive,tvSix}; 
		for (int i = 0; i < tvs.length; i++) {
			if (tv.getId() == tvs[i].getId()) {
				tv.setBackgroundResource(R.drawable.ic_mall_select_sort_down);
				tv.setTextColor(Color.RED);
				loadWebView(i+1);
			} else {
				tvs[i].setBackgroundColor(Color.alpha(0));
				tvs[i].setTextColor(getResources().getColor(R.color.text_color));
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type_one:
			selectSortChange(tvOne);
			break;
		case R.id.tv_type_two:
			selectSortChange(tvTwo);
			break;
		case R.id.tv_type_three:
			selectSortChange(tvThree);
			break;
		case R.id.tv_type_four:
			selectSortChange(tvFour);
			break;
		case R.id.tv_type_five:
			selectSortChange(tvFive);
			break;
		case R.id.tv_type_six:
			selectSortChange(tvSix);
			break;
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
