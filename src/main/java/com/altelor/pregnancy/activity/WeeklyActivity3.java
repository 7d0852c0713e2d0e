/*
 * Shows a scrollable list of weekly articles read from a content provider, with a header view
 * bound to the first item and a sliding notice for new messages. processLogic queries the provider
 * on a worker thread, counts rows whose mes_type is 1, and hands the cursor to the adapter on the
 * UI thread. If fewer than 40 such rows exist, it posts a request; parseData then inserts the
 * returned rows on another worker thread and scrolls to the current week. setAdapter needs
 * mImgLoader, so init must run before it. mWeeklyCount and mHttpTask are shared between the worker
 * threads and the UI callbacks.
 */
package com.altelor.pregnancy.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.task.HttpAsyncTask;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;
import com.altelor.core.module.http.task.HttpTaskResult;
import com.altelor.core.module.utils.CustomToast;
import com.altelor.core.module.utils.Logger;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.adapter.WeeklyAdapter3;
import com.altelor.pregnancy.domain.Weekly;
import com.altelor.pregnancy.util.MyDateUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyActivity3 extends BaseActivity implements View.OnClickListener {
	public static WeeklyActivity3 INSTANCE;

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.emptyview)
	private View mEmptyview;
	@ViewId(id = R.id.pros)
	private View mPros;
	@ViewId(id = R.id.action_pros)
	private View mActionPros;

	@ViewId(id = R.id.listview)
	private ListView mListview;
	private View mHeaderview;
	@ViewId(id = R.id.msg)
	private TextView mMsg;
	private WeeklyAdapter3 mAdapter;
	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;

	private Weekly mHeaderWeekly;
	private Animation mMsgIn, mMsgOut;
	/**
	 * mCurWeek is the requested week, clamped to 0..40. mWeeklyCount is the number of mes_type 1
	 * rows, set by processLogic and raised by parseData.
	 */
	private int mCurWeek, mWeeklyCount;
	/**
	 * Pending request, or null when none is in flight; both callbacks clear it.
	 */
	private HttpAsyncTask mHttpTask;

	private HttpTaskHandler mTaskHandler = new HttpTaskHandler() {

		@Override
		public void onSuccess(final HttpTaskResult taskResult, int requestCode) {
			mHttpTask = null;
			
			// Parsing runs off the UI thread because parseData does one provider insert per
			// returned item.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					parseData(taskResult);
				}
			}).start();
		}

		@Override
		public void onFailure(HttpTaskResult taskResult, int requestCode) {
			mHttpTask = null;
			if (mPros.isShown()) {
				mPros.setVisibility(View.INVISIBLE);
			}
			if (mActionPros.isShown()) {
				mActionPros.setVisibility(View.INVISIBLE);
			}

			// The toast and empty view appear only when nothing is cached; with cached rows the
			// failure stays silent.
			if (mAdapter.getCount() <= 0) {
				mListview.getEmptyView().setVisibility(View.VISIBLE);
				CustomToast.showToast(mCtx, "加载失败", Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weekly);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// This static field keeps a reference to the activity for outside callers such as showMsg.
		// It is cleared when this instance is destroyed.
		INSTANCE = this;
		mListview.setEmptyView(mEmptyview);

		mHeaderview = View.inflate(mCtx, R.layout.layout_weekly_headerview,
				null);
		mListview.addHeaderView(mHeaderview);

		mMsgIn = AnimationUtils.loadAnimation(this, R.anim.msg_enter);
		mMsgOut = AnimationUtils.loadAnimation(this, R.anim.msg_exit);
		// Slide-in ends by making the notice visible and, 5000 ms later, starting the slide-out if
		// it is still shown, so a tap that already hid it is not repeated.
		mMsgIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMsg.setVisibility(View.VISIBLE);
				mMsg.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mMsg.isShown()) {
							mMsg.startAnimation(mMsgOut);
						}
					}
				}, 5000);
			}
		});

		mMsgOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mMsg.setVisibility(View.INVISIBLE);
			}
		});

		// The week defaults to 1 when the extra is absent; e.g. 45 becomes 40 and -3 becomes 0.
		mCurWeek = getIntent().getIntExtra("week", 1);
		if (mCurWeek < 0)
			mCurWeek = 0;
		else if (mCurWeek > 40)
			mCurWeek = 40;

		// The view is reset before each load so recycled rows do not show a stale picture, and the
		// default drawable is shown when a URI is empty.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weekly_img_def)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		// LIFO order loads the most recently requested images first. Cached files are named by MD5
		// of the URI, only one size per image is kept in memory, and loader threads run two steps
		// below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mCtx).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().defaultDisplayImageOptions(mOptions).build();
		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(config);
	}

	/**
	 * Can be called from any thread: the work is posted to the UI thread, where the header is
	 * rebound to adapter item 0 and the count notice slides in.
	 */
	public void showMsg(final int num) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				bindHeaderview(mAdapter.getItem(0));
				mMsg.setText("您有" + num + "条新消息");
				mMsg.startAnimation(mMsgIn);
			}
		});
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mMsg.setOnClickListener(this);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Weekly weekly = mAdapter.getItem(position);
				Intent it = new Intent(mCtx, WeekContentActivity.class);
				it.putExtra("title", "周刊");
				it.putExtra("weekly", weekly);
				startActivity(it);
				
				// read state: 1 = unread, 2 = read
				if (weekly.read == 1) {
					if(position == 0){
						final TextView title = (TextView) mHeaderview.findViewById(R.id.htitle);
						title.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								title.setText(weekly.title);
							}
						}, 500);
					}
					new Thread() {
						public void run() {
							SystemClock.sleep(500);
							ContentValues values = new ContentValues();
							ContentResolver resolver = mCtx.getContentResolver();
							values.put("read", 2);
							Uri uri = Uri
									.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly/"
											+ weekly._id);
							// The row is addressed by appending its _id to the provider URI.
							resolver.update(uri, values, null, null);
						};
					}.start();
				}

			}
		});

		mEmptyview.setClickable(true);
		// Tapping the empty view retries the whole load: it shows the spinner and reruns
		// processLogic.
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
		mAdapter = new WeeklyAdapter3(mCtx, null, mImgLoader);
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void processLogic() {
		mListview.getEmptyView().setVisibility(View.INVISIBLE);
		new Thread() {
			public void run() {
				ContentResolver resolver = mCtx.getContentResolver();
				String[] projection = new String[] { "_id",
						"title", "intro",
						"picture_s", "picture_l",
						"url", "week",
						"ctime", "mes_id",
						"read", "mes_type",
						"detial", "sort" };
				String sortOrder = "mes_type DESC, week ASC, ctime DESC";
				final Cursor c = resolver.query(Uri
						.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly"),
						projection, null, null, sortOrder);

				// This second query counts only mes_type 1 rows through a COUNT projection. Its
				// single result row is read after moveToFirst.
				Cursor countCursor = resolver
						.query(Uri
								.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly"),
								new String[] { "COUNT(_id) AS weekly_count" },
								"mes_type=?", new String[] { "1" }, null);
				countCursor.moveToFirst();
				mWeeklyCount = countCursor.getInt(countCursor
						.getColumnIndex("weekly_count"));
				countCursor.close();
				Logger.e("Weekly count = " + mWeeklyCount, "....");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter.changeCursor(c);
						mListview.getEmptyView().setVisibility(View.INVISIBLE);

						// The header is bound only when more than two rows exist.
						if (c.getCount() > 2) {
							mPros.setVisibility(View.INVISIBLE);
							bindHeaderview(mAdapter.getItem(0));
						}

						// Fewer than 40 weekly rows means the cache is incomplete, so a fetch
						// starts. Otherwise it scrolls straight to the week: with 45 rows, 40
						// weekly and week 12, the selection is 45 - 40 + 12 = 17.
						if(mWeeklyCount < 40) {
							mActionPros.setVisibility(View.VISIBLE);
							RequestParams params = new RequestParams();
							HttpTaskParams taskParams = new HttpTaskParams();
							taskParams.url = "http://m.sample-host.example/pas/weekBookController/getWeekBook.do";
							taskParams.params = params;
							mHttpTask = doPost(taskParams, mTaskHandler, 1);
						}else {
							mPros.setVisibility(View.INVISIBLE);
							mActionPros.setVisibility(View.INVISIBLE);
							mListview.setSelection(mAdapter.getCount() - mWeeklyCount + mCurWeek);
						}
					}
				});
			};
		}.start();
	}

	private void parseData(final HttpTaskResult taskResult) {
		try {
			// The response must hold a "ret" array. If any field is missing or has the wrong type,
			// the JSONException ends the loop early. Rows inserted before that point are kept, and
			// the failure is shown as for a failed request.
			JSONArray array = new JSONObject(taskResult.result.toString()).getJSONArray("ret");
			final int size = array.length();
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (mPros.isShown()) {
						mPros.setVisibility(View.INVISIBLE);
					}
					if (mActionPros.isShown()) {
						mActionPros.setVisibility(View.INVISIBLE);
					}
				}
			});

			// One ContentValues is reused for every item. Each pass puts the same keys, so every
			// value from the previous item is overwritten.
			ContentValues values = new ContentValues();
			ContentResolver resolver = mCtx.getContentResolver();
			for (int i = 0; i < size; i++) {
				JSONObject content = array.getJSONObject(i);
				Weekly weekly = new Weekly();
				weekly.title = content.getString("title");
				weekly.summary = content.getString("intro");
				weekly.simg = content.getString("picture_s");
				weekly.limg = content.getString("picture_l");
				weekly.url = content.getString("url");
				weekly.week = content.getInt("week");
				weekly.time = content.getString("ctime");
				weekly.mesid = content.getInt("id");
				
				values.put("title", weekly.title);
				values.put("intro", weekly.summary);
				values.put("picture_s", weekly.simg);
				values.put("picture_l", weekly.limg);
				values.put("url", weekly.url);
				values.put("week", weekly.week);
				values.put("ctime", weekly.time);
				values.put("mes_id", weekly.mesid);
				// New rows start unread (1) and as mes_type 1, so the count query in processLogic
				// includes them next time.
				values.put("read", 1);
				values.put("mes_type", 1);

				Uri uri = Uri.parse("content://com.altelor.pregnancy.WeeklyProvider/weekly/"
						+ content.getString("id"));
				resolver.insert(uri, values);
			}
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mAdapter.getCount() > 2) {
						bindHeaderview(mAdapter.getItem(0));
					}else {
						mListview.getEmptyView().setVisibility(View.VISIBLE);
					}
					// The count is raised by the number of items received before the selection is
					// computed with the same formula as processLogic.
					mWeeklyCount = mWeeklyCount + size;
					mListview.setSelection(mAdapter.getCount() - mWeeklyCount + mCurWeek);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mTaskHandler.onFailure(taskResult, 1);
				}
			});
		}
	}

	/**
	 * Loads the small picture into the header image and prefixes the title with the unread tag
	 * when read is 1.
	 */
	private void bindHeaderview(Weekly headerWeekly) {
		ImageView img = (ImageView) mHeaderview.findViewById(R.id.himg);
		mImgLoader.displayImage(headerWeekly.simg, img);
		TextView title = (TextView) mHeaderview.findViewById(R.id.htitle);
		if (headerWeekly.read == 1) {
			title.setText("[未读]" + headerWeekly.title);
		} else {
			title.setText(headerWeekly.title);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending request keeps its handler from touching views after the activity
		// is gone.
		if(mHttpTask != null) {
			mHttpTask.cancel(true);
			mHttpTask = null;
		}
		mAdapter.changeCursor(null);
		// The static reference is cleared only if it still points here, so a newer instance that
		// already replaced it is left in place.
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns to MainActivity with a weekly flag and a week index taken from the stored date, one
	 * less than the computed week id, then finishes this screen.
	 */
	private void onExit() {
		Intent it = new Intent(this, MainActivity.class);
		it.putExtra("is_weeklly", true);
		it.putExtra("week_index2", MyDateUtils.getWeekId(AppConfig.getYueJingDate(mCtx)) - 1);
		startActivity(it);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			// Tapping the notice scrolls to the top, where new items sort first, and slides the
			// notice out.
			mListview.smoothScrollToPosition(0);
			mMsg.startAnimation(mMsgOut);
			break;
			
		case R.id.back:
			onExit();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onExit, so it also opens MainActivity instead of only closing
		// this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
		}
		return super.onKeyDown(keyCode, event);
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
