/*
 * Splash screen that paints its window background and, 600 ms later, opens either
 * IndicatorActivity on the first launch or MainActivity with a week index, finishing itself in
 * both cases. The routing runs on a Timer thread started in init. Coming back through onRestart
 * routes at once, and Back or Home cancels a task that is still pending. setAlarm separately
 * cancels and reschedules a reminder from a date's day of week.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.util.AlarmUtils;
import com.altelor.pregnancy.util.MyDateUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity {

	private Timer mTimer;// 定时器
	private TimerTask mTask;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		getWindow().setBackgroundDrawableResource(R.drawable.bg_splashact);
	}
	
	@Override
	protected void onRestart() {
		// Routes before the base restart runs, so a returning user never sees the splash wait
		// again.
		openMainAct();
		super.onRestart();
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The task runs on the Timer's background thread, not the UI thread; it cancels itself and
		// the timer, whose thread then ends, and drops the timer reference so the back-key handler
		// sees the timer as gone.
		mTask = new TimerTask() {
			@Override
			public void run() {
				openMainAct();
				mTask.cancel();
				mTimer.cancel();
				mTimer = null;
			}
		};
		mTimer = new Timer();
		// One-shot delay of 600 ms; the task sets mTimer to null once it has run.
		mTimer.schedule(mTask, 600);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * dateStr 日期字符串,形如"2015-12-20"
	 * 根据该日期是星期几设置定时提醒
	 */
	public void setAlarm(String dateStr) {
		// 先取消，后设置
		Intent intent = new Intent();
		intent.setAction("com.yunqi.alarmreceiver");
		AlarmUtils.cancleAlarm(SplashActivity.this, intent);
		
		int sum = MyDateUtils.getDayofWeek(dateStr);
		// For example, a day-of-week result of 3 gives extraDay 4, which is passed to
		// AlarmUtils.setAlarm with the hour and minute held in MyDateUtils.
		int extraDay = 7-sum;
		AlarmUtils.setAlarm(SplashActivity.this, MyDateUtils.hour, MyDateUtils.minute, intent, extraDay);
	}

	private void openMainAct() {
		if (AppConfig.isFirstOpen(mCtx)) {
			Intent it = new Intent(mCtx, IndicatorActivity.class);
			startActivity(it);
			finish();
		} else {
			Intent it = new Intent(mCtx, MainActivity.class);
			// Sends one less than the week id of the stored date, e.g. week id 12 is passed as 11.
			it.putExtra("week_index2", MyDateUtils.getWeekId(AppConfig.getYueJingDate(mCtx))-1);
			startActivity(it);

			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
			// mTimer is null once the task has run, so only a still-pending task is cancelled; the
			// key event still reaches the base class either way.
			if (mTimer != null) {
				mTask.cancel();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
