/*
 * Lists weekly articles in a ListView under a header card. They are fetched by a POST 3 seconds
 * after setup and again whenever the empty view is tapped. The handler parses the JSON "ret"
 * array: element 0 fills the header, the Weekly tagged on the header by an earlier load moves into
 * the adapter, and the remaining items are added by week number. Tapping the header or a row opens
 * WeekContentActivity with that Weekly. The week comes from the intent and is clamped; onDestroy
 * cancels the pending request and delayed fetch and clears INSTANCE.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.altelor.pregnancy.adapter.WeeklyAdapter;
import com.altelor.pregnancy.domain.Weekly;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeeklyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in init and cleared in onDestroy only while it still points to this instance, so a newer
	 * instance is not wiped.
	 */
	public static WeeklyActivity INSTANCE;

	@ViewId(id = R.id.back)
	private View mBack;

	@ViewId(id = R.id.pros)
	private View mPros;

	private View mHeaderview;
	private WeeklyAdapter mAdapter;
	private HttpAsyncTask mHttpTask;
	@ViewId(id = R.id.emptyview)
	private View mEmptyview;

	private int mCurWeek;
	private Handler mHandler;

	@ViewId(id = R.id.listview)
	private ListView mListview;

	private ImageLoader mImgLoader;
	private DisplayImageOptions mOptions;
	private Weekly mCurHeaderWeekly;// 当前周周刊

	/**
	 * 处理获取周刊资讯
	 */
	private HttpTaskHandler mTaskHandler = new HttpTaskHandler() {

		public void onSuccess(HttpTaskResult taskResult, int requestCode) {
			// Cleared first so that onDestroy does not cancel a task that has already finished.
			mHttpTask = null;
			
			try {
				JSONObject obj = new JSONObject(taskResult.result.toString());
				JSONArray array = obj.getJSONArray("ret");
				int size = array.length();
				if (mPros.isShown()) {
					mPros.setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < size; i++) {
					JSONObject content = array.getJSONObject(i);
					Weekly weekly = new Weekly();
					weekly.title = content.getString("title");// 周刊标题
					weekly.summary = content.getString("intro");// 简短描述
					weekly.simg = content.getString("picture_s");// 小图
					weekly.limg = content.getString("picture_l");// 大图
					weekly.url = content.getString("url");// 周刊详情地址
					weekly.week = content.getInt("week");// 第几周
					
					// Only element 0 goes into the header; each later element goes into the
					// adapter.
					if (i == 0) {
						mCurHeaderWeekly = weekly;// 头部显示的周刊
						bindHeaderview(weekly);
					} else {
						// At the second element, the Weekly tagged on the header by an earlier
						// load moves into the adapter and the new header item becomes the tag. On
						// a first load the tag is null, so nothing is added. With a one-element
						// array this block never runs and the tag is not updated.
						if (i == 1) {// 把原先头部的记录添加进Adapter
							Weekly headerWeekly = (Weekly) mHeaderview.getTag();
							// 做tag保存
							mHeaderview.setTag(mCurHeaderWeekly);
							if (headerWeekly != null) {
								mAdapter.addWeekly(headerWeekly);
							}
						}
						// Items with week below 1 go through addWeekly and all others through
						// addWeekly2Last; e.g. week 0 takes the first path and week 5 the second.
						if(weekly.week<1){
							mAdapter.addWeekly(weekly);//一个一个添加
						}else{
							mAdapter.addWeekly2Last(weekly);//一个一个添加到列表最后的
						}
						
					}
				}
				if(mAdapter.getCount() == 0){
					mListview.getEmptyView().setVisibility(View.VISIBLE);
				}
				//定位当前一孕多少周了
				mListview.setSelection(mCurWeek-1);
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse error is handled like a failed request: the spinner hides, and the empty
				// view and a toast appear when the adapter is still empty.
				onFailure(taskResult, requestCode);
			}
		}

		public void onFailure(HttpTaskResult taskResult, int requestCode) {
			mHttpTask = null;
			if (mPros.isShown()) {
				mPros.setVisibility(View.INVISIBLE);
			}
			// When rows from a previous load exist, a failed reload leaves them on screen and
			// shows no toast.
			if (mAdapter.getCount() == 0) {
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
		INSTANCE = this;
		mHeaderview = View.inflate(mCtx, R.layout.layout_weekly_headerview,
				null);
		mListview.addHeaderView(mHeaderview);
		mListview.setEmptyView(mEmptyview);

		mCurWeek = getIntent().getIntExtra("week", 1);
		// Clamps the week: e.g. -3 becomes 1 and 45 becomes 40; 0 falls outside both checks and is
		// kept, and a missing extra defaults to 1.
		if (mCurWeek < 0) {
			mCurWeek = 1;
		} else if (mCurWeek > 40) {
			mCurWeek = 40;
		}

		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weekly_img_def)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();

		// Configures the shared ImageLoader singleton: disk cache files are named by MD5 hashes of
		// the urls, the newest request loads first (LIFO), and mOptions is the default for every
		// displayImage call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mCtx)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.defaultDisplayImageOptions(mOptions).build();

		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(config);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Weekly weekly = null;
						
						// Position 0 is the header, whose tag holds its Weekly and is null before
						// the first load. Rows are shifted by one for the header, so position 3
						// reads adapter item 2.
						if (position == 0) {
							weekly = (Weekly) view.getTag();
						} else {
							weekly = mAdapter.getItem(position - 1);
						}
						
						// 数据未加载完成时头部没有周刊
						if (weekly != null) {
							String url = weekly.url;
							Intent it = new Intent(mCtx,
									WeekContentActivity.class);
							it.putExtra("url", url);
							it.putExtra("title", "周刊");
							it.putExtra("weekly", weekly);
							startActivity(it);
						}
					}
				});

		// 点击重新加载
		mEmptyview.setClickable(true);
		mEmptyview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mPros.setVisibility(View.VISIBLE);
				processLogic();
			}
		});

		// 延迟3秒加载周刊
		mHandler = new Handler();
		Runnable run = new Runnable() {
			
			@Override
			public void run() {
				processLogic();
			}
		};
		// onDestroy removes this callback if the screen closes before it fires.
		mHandler.postDelayed(run, 3000);
	}

	@Override
	protected void setAdapter() {
		mAdapter = new WeeklyAdapter(mCtx);
		mListview.setAdapter(mAdapter);
	}

	@Override
	protected void processLogic() {
		// The empty view stays hidden while a request is in flight; the handler shows it again if
		// no rows result.
		mListview.getEmptyView().setVisibility(View.INVISIBLE);

		RequestParams params = new RequestParams();
		// Every request sends the clamped current week.
		params.put("week", String.valueOf(mCurWeek));
		
		HttpTaskParams taskParams = new HttpTaskParams();
		taskParams.url = "http://203.0.113.10:8080/pas/weekBookController/getWeekBook.do";
		taskParams.params  = params;
		
		// The task is kept so onDestroy can cancel it, and both handler paths set it back to null.
		// Request code 1 is passed, but the handler does not read it.
		mHttpTask = doPost(taskParams, mTaskHandler, 1);// 请求周刊资讯
	}

	private void bindHeaderview(Weekly headerWeekly) {
		ImageView img = (ImageView) mHeaderview.findViewById(R.id.img);
		// The header uses the large image limg, loaded with the default options set in init.
		mImgLoader.displayImage(headerWeekly.limg, img);
		TextView title = (TextView) mHeaderview.findViewById(R.id.title);
		title.setText(headerWeekly.title);
	}

	@Override
	protected void onDestroy() {
		if (mHttpTask != null) {
			mHttpTask.cancel(true);
			mHttpTask = null;
		}
		// A null token removes every pending runnable and message, including the delayed first
		// fetch.
		mHandler.removeCallbacksAndMessages(null);
		if (INSTANCE == this) {
			INSTANCE = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
