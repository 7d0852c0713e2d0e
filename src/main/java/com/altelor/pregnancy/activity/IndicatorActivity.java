/*
 * Serves as the first screen. A tap on the image opens SetPregnancyDateActivity for a result under
 * request code 1. On RESULT_OK, the first-open flag is cleared, the chosen week is passed to
 * MainActivity, and this screen finishes. Any other result leaves the user on this screen.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.umeng.analytics.MobclickAgent;

/**
 * 第一页
 * 包名：	com.altelor.pregnancy.activity
 *
 */
public class IndicatorActivity extends BaseActivity {
	@ViewId(id = R.id.img)
	private View mImg;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_indicator);
	}

	@Override
	protected void init(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		mImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mCtx,SetPregnancyDateActivity.class);
				startActivityForResult(it, 1);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			AppConfig.changeFirstOpen(mCtx, false);
			Intent intent = new Intent(this,MainActivity.class);
			// The picker's "week" extra, or 0 if it is missing, is forwarded under the key
			// week_index2.
			intent.putExtra("week_index2", data.getIntExtra("week", 0));
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void setAdapter() {

	}

	@Override
	protected void processLogic() {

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
