/*
 * Lets the user pick the last-period date, starting the picker at the saved date or at today.
 * Confirm stores the date through AppConfig as "yyyy-MM-dd", returns RESULT_OK with the zero-based
 * week derived by MyDateUtils, and closes. Back closes without setting a result.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.util.MyDateUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * 选择末次月经日期，返回 RESULT_OK 和 "week"（从 0 起的孕周）
 */
public class SetPregnancyDateActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.datepicker)
	private DatePicker mDatePicker;
	@ViewId(id = R.id.confirm)
	private View mConfirm;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_pregnancy_date);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Calendar cal = Calendar.getInstance();
		// 已保存过日期时从该日期开始
		String date = AppConfig.getYueJingDate(mCtx);
		if (StringUtils.isNotBlank(date)) {
			try {
				// A saved date that fails to parse leaves the calendar at today. Calendar months
				// are zero-based, which matches what DatePicker.init expects.
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		mDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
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
		case R.id.confirm: {
			// DatePicker months run from 0 to 11, hence the + 1: year 2015, month 11, day 20 gives
			// "2015-12-20". Locale.US keeps the digits ASCII so that the parser can read them
			// back.
			String date = String.format(Locale.US, "%d-%02d-%02d", mDatePicker.getYear(),
					mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
			AppConfig.setYueJingDate(mCtx, date);
			Intent it = new Intent();
			// getWeekId counts from 1. A date 10 days ago gives 10 / 7 + 1 = 2, so "week" is 1.
			it.putExtra("week", MyDateUtils.getWeekId(date) - 1);
			setResult(RESULT_OK, it);
			finish();
			break;
		}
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
