/*
 * Shows a list of weekly items read from a content provider and fills that provider from a server
 * when it is empty. processLogic queries the provider on a background thread, then hands the
 * cursor to the adapter on the UI thread. If no rows come back, it posts the current week to the
 * server. mTaskHandler inserts each returned item into the provider. After a load, a delayed
 * message to mHandler scrolls the list. Tapping a row opens WeekContentActivity for that item, and
 * tapping the empty view runs the load again.
 */
package com.altelor.pregnancy.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.task.HttpAsyncTask;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;
import com.altelor.core.module.http.task.HttpTaskResult;
import com.altelor.core.module.utils.CustomToast;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.adapter.WeeklyAdapter2;
import com.altelor.pregnancy.domain.Weekly;

import org.holoeverywhere.widget.ListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyActivity2 extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static handle to the live activity; init sets it, and onDestroy clears it only if it still
	 * points to this instance.
	 */
	public static WeeklyActivity2 INSTANCE = null;
	
	@ViewId(id = R.id.back)
	private View mBack;
	
	@ViewId(id = R.id.pros)
	private View mPros;

	@ViewId(id = R.id.emptyview)
	private View mEmptyview;
	
	@ViewId(id = R.id.listview)
	private ListView mListview;
	
	private WeeklyAdapter2 mAdapter;
	
	/**
	 * Week sent to the server; init limits it so values above 40 become 40 and negatives become 1,
	 * e.g. 45 gives 40 and -3 gives 1.
	 */
	private int mCurWeek;
	
	/**
	 * Request in flight, kept so onDestroy can cancel it; both callbacks reset it to null.
	 */
	private HttpAsyncTask mHttpTask;
	
	/**
	 * Created during activity construction, so it runs on the main thread, where the list may be
	 * touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			float desity = getResources().getDisplayMetrics().density;
			// Scrolls so the top of the list sits three rows down: each row counts as the first
			// child's height plus 4dp of spacing, e.g. a 100px row at density 2 gives h = 108 and
			// an offset of -324. With no laid-out child there is nothing to scroll.
			View first = mListview.getChildAt(0);
			if (first == null) {
				return;
			}
			int h = (int) (first.getHeight() + 4 * desity);
			mListview.setSelectionFromTop(0, -h * 3);
		}
	};

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weekly);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Set on every init, so it points to the most recently created instance; cleared when that
		// instance is destroyed.
		INSTANCE = this;
		mListview.setEmptyView(mEmptyview);
		// Falls back to week 1 when the intent has no "week" extra.
		mCurWeek = getIntent().getIntExtra("week", 1);//当前的周数
		if(mCurWeek < 0) {
			mCurWeek = 1;
		} else if (mCurWeek > 40) {
			mCurWeek = 40;
		}
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both the row's url and the whole Weekly object go to the detail screen as
				// extras.
				Weekly weekly = mAdapter.getItem(position);
				String url = weekly.url;
				Intent it = new Intent(mCtx, WeekContentActivity.class);
				it.putExtra("url", url);
				it.putExtra("title", "周刊");
				it.putExtra("weekly", weekly);
				startActivity(it);
			}
		});
		
		// The empty view works as a retry button: it shows the progress view and reruns the load.
		mEmptyview.setClickable(true);
		mEmptyview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPros.setVisibility(View.VISIBLE);
				processLogic();
			}
		});
	}

	@Override
	protected void setAdapter() {
		// Starts with no cursor; processLogic supplies one once the query finishes.
		mAdapter = new WeeklyAdapter2(mCtx, null);
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void processLogic() {
		// Hidden before loading so the empty view does not flash while the query runs.
		mListview.getEmptyView().setVisibility(View.INVISIBLE);
		new Thread() {
			public void run() {
				// The provider query runs off the main thread; the adapter is only updated inside
				// runOnUiThread.
				ContentResolver cr = mCtx.getContentResolver();
				String[] projection = {"_id", "title", "intro", "picture_s", "picture_l", "url", "week", "ctime", "mes_id", "read", "mes_type", "detial"};
				String selection = null;
				String[] selectionArgs = null;
				// Rows are ordered by ctime, then by week for equal ctime.
				String sortOrder = "ctime,week";
				final Cursor c = cr.query(Uri.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly"), projection, selection, selectionArgs, sortOrder);
				runOnUiThread(new Runnable() {
					public void run() {
						mAdapter.changeCursor(c);
						mListview.getEmptyView().setVisibility(View.INVISIBLE);
						if(c.getCount() < 1) {
							//周刊为空时,需要向服务器请求数据
							RequestParams rp = new RequestParams();
							//请求的参数：week
							rp.put("week", String.valueOf(mCurWeek));
							HttpTaskParams request = new HttpTaskParams();
							request.url = "http://203.0.113.10:8080/pas/weekBookController/getWeekBook.do";
							request.params = rp;
							// Request code 1; the response arrives in mTaskHandler.
							mHttpTask = doPost(request, mTaskHandler, 1);
						}else {
							mPros.setVisibility(View.INVISIBLE);
							Message msg = mHandler.obtainMessage();
							// The 300 ms delay gives the list time to lay out rows, so the handler
							// can find a first child to measure.
							mHandler.sendMessageDelayed(msg, 300);
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		if(mHttpTask != null) {
			mHttpTask.cancel(true);
			mHttpTask = null;
		}
		// Drops any pending scroll message so it cannot run after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		mAdapter.changeCursor(null);
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}
	
	private HttpTaskHandler mTaskHandler = new HttpTaskHandler() {
		
		@Override
		public void onSuccess(HttpTaskResult taskResult, int requestCode) {
			// Cleared first so onDestroy will not try to cancel a finished task.
			mHttpTask = null;
			
			try {
				JSONObject jobj = new JSONObject(taskResult.result.toString());
					// Expects an object with a "ret" array; a missing key or field throws
					// JSONException, which is handled as a failure. Rows inserted before that
					// point stay in the provider.
					JSONArray array = jobj.getJSONArray("ret");
					int len = array.length();
					
					if(mPros.isShown()) {
						mPros.setVisibility(View.INVISIBLE);
					}
					// One ContentValues is reused; every key is overwritten for each item, so no
					// values carry over between rows.
					ContentValues cv = new ContentValues();
					ContentResolver cr = mCtx.getContentResolver();
					for(int i = 0; i < len; i ++) {
						JSONObject obj = array.getJSONObject(i);
						cv.put("title", obj.getString("title"));
						cv.put("intro", obj.getString("intro"));
						cv.put("picture_s", obj.getString("picture_s"));
						cv.put("picture_l", obj.getString("picture_l"));
						cv.put("url", obj.getString("url"));
						cv.put("week", obj.getString("week"));
						cv.put("ctime", obj.getString("ctime"));
						cv.put("mes_id", obj.getString("id"));
						cv.put("read", 2);
						//默认都是周刊的消息类型
						cv.put("mes_type", 1);
						// Each row is inserted at a URI ending in the server id, which is also
						// stored as mes_id.
						Uri uri = Uri.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly/" + obj.getString("id"));
						cr.insert(uri, cv);
					}
					// An empty "ret" array shows the empty view, so the user can tap it to retry.
					if(len == 0) {
						mListview.getEmptyView().setVisibility(View.VISIBLE);
					}
				
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessageDelayed(msg, 300);
			} catch (JSONException e) {
				e.printStackTrace();
				onFailure(taskResult, requestCode);
			}
		}
		
		@Override
		public void onFailure(HttpTaskResult taskResult, int requestCode) {
			mHttpTask = null;
			if(mPros.isShown()) {
				mPros.setVisibility(View.INVISIBLE);
			}
			// The error toast and empty view appear only when nothing is listed; if rows are
			// already shown, a failure just hides the progress view.
			if(mAdapter.getCount() == 0) {
				mListview.getEmptyView().setVisibility(View.VISIBLE);
				CustomToast.showToast(mCtx, "加载失败", Toast.LENGTH_LONG);
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Only the back view is handled; it closes the activity.
		switch(v.getId()) {
		case R.id.back :
			finish();
			break;
		}
	}
}
