/*
 * Offers two actions besides back. One changes the last-period date by opening
 * SetPregnancyDateActivity for a result; the other opens FeedBackActivity. When the date screen
 * returns RESULT_OK, the new week goes to MainActivity as "week_index2" and this screen closes.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置：修改末次月经日期、意见反馈
 */
public class SetupActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.change_date)
	private View mChangeDate;
	@ViewId(id = R.id.feedback)
	private View mFeedback;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_setup);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mChangeDate.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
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
		case R.id.change_date: {
			Intent it = new Intent(mCtx, SetPregnancyDateActivity.class);
			// onActivityResult acts on the result code alone, and this is the only activity
			// started here for a result.
			startActivityForResult(it, 1);
			break;
		}
		case R.id.feedback: {
			Intent it = new Intent(mCtx, FeedBackActivity.class);
			startActivity(it);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 日期已改：回到 MainActivity（singleTask）的新孕周
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, MainActivity.class);
			// getIntExtra falls back to 0 when "week" is absent; SetPregnancyDateActivity always
			// puts it when it returns RESULT_OK.
			intent.putExtra("week_index2", data.getIntExtra("week", 0));
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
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
