/*
 * Shows a list of recommended apps fetched from a server, and opens an app's download link when
 * its row is tapped. init starts a POST request and builds the adapter. The handler parses the
 * JSON reply into Assistant objects in mArr, hides the progress bar and only then attaches the
 * adapter to the list. The adapter and the row click listener both read mArr by row position, so
 * they show and open entries in the same order. Row pictures are drawn through the shared image
 * loader, using options and a configuration the adapter's constructor sets up.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.task.HttpAsyncTask;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;
import com.altelor.core.module.http.task.HttpTaskResult;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.util.Assistant;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssistantActivity extends BaseActivity implements View.OnClickListener {
	@ViewId(id = R.id.lv_recommendact_item_list)
	private ListView mListView;
	@ViewId(id = R.id.prosbar)
	private ProgressBar mPro;
	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.emptyview)
	private TextView tvEmpty;
	private AppListAdapter mAdapter;

	/**
	 * Filled only by the request handler; the adapter and the row click listener read entries from
	 * it by position.
	 */
	private ArrayList<Assistant> mArr = new ArrayList<Assistant>();

	private ImageLoader mImgLoader;
	private HttpAsyncTask mHttpTask;
	/**
	 * Set in AppListAdapter's constructor and passed to every displayImage call in getView.
	 */
	private DisplayImageOptions mOptions;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_assistant);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The request is started before mAdapter exists, and onSuccess attaches mAdapter, so the
		// adapter must be built on the next line before the reply is handled.
		getAppInfo();
		mAdapter = new AppListAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The row position indexes mArr directly, in the same order the adapter shows.
				String url = mArr.get(position).getDownload();
				Intent intent = new Intent();
				// A VIEW intent carrying the download URL lets the system choose which app opens
				// it.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * 推荐应用网络请求
	 */
	private void getAppInfo() {
		RequestParams params = new RequestParams();
		params.put("obj", "common_recommend");
		params.put("action", "get_recommends");

		HttpTaskParams task = new HttpTaskParams();
		task.url = "http://m.maternity-app.example/mi";
		task.params = params;
		// Request code 123 is passed through to the handler, which does not read it.
		mHttpTask = doPost(task, mHttpHandler, 123);
	}

	private HttpTaskHandler mHttpHandler = new HttpTaskHandler() {
		@Override
		public void onSuccess(HttpTaskResult taskResult, int requestCode) {
			JSONArray arr = null;
			try {
				// The reply is read as a JSON object whose recommends array holds one object per
				// app.
				JSONObject json = new JSONObject(taskResult.result.toString());
				arr = json.getJSONArray("recommends");
				// getString throws JSONException when a field is missing, which ends the loop;
				// entries already added stay in mArr, but the progress bar stays shown and no
				// adapter is attached.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject appJson = arr.getJSONObject(i);
					Assistant ass = new Assistant();
					ass.setId(appJson.getString("id"));
					ass.setName(appJson.getString("name"));
					ass.setPicUrl(appJson.getString("pic_android_small"));
					ass.setDescribe(appJson.getString("describe"));
					ass.setDownload(appJson.getString("download"));
					mArr.add(ass);
				}
				// The adapter is attached only after every entry is in mArr, so getCount sees the
				// full list from the start.
				mPro.setVisibility(View.GONE);
				mListView.setAdapter(mAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Nothing happens on failure: the progress bar keeps showing and the list has no adapter.
		@Override
		public void onFailure(HttpTaskResult taskResult, int requestCode) {
		}
	};

	/**
	 * Caches a row's three child views in its tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView imgApp;
		TextView tvAppName;
		TextView tvAppDesc;
	}

	private class AppListAdapter extends BaseAdapter {

		public AppListAdapter() {
			// Empty picture URLs and failed loads both show the same default icon; images are
			// cached on disk, scaled exactly to the view, decoded as ARGB_8888 and faded in over
			// 200 ms.
			mOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.app_recommend_default64)
					.showImageOnFail(R.drawable.app_recommend_default64)
					.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.displayer(new FadeInBitmapDisplayer(200)).build();
			// Loader threads run at NORM_PRIORITY - 2, which is 3; LIFO order loads the most
			// recently requested images first, cached files are named by MD5, and one size per
			// image is kept in memory.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mCtx).threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().build();
			mImgLoader = ImageLoader.getInstance();
			// This configures the process-wide ImageLoader instance, so the constructor must run
			// before any displayImage call.
			mImgLoader.init(config);
		}

		@Override
		public int getCount() {
			return mArr.size();
		}

		@Override
		public Object getItem(int position) {
			return mArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A new row is inflated and its holder stored in the tag; a recycled row takes its
			// holder back from the tag.
			if (convertView == null) {
				LayoutInflater inflatert = LayoutInflater.from(mCtx);
				convertView = inflatert.inflate(mCtx,
						R.layout.adapter_recommend_item, null);
				mHolder = new ViewHolder();
				mHolder.imgApp = (ImageView) convertView
						.findViewById(R.id.iv_recommend_item_img);
				mHolder.tvAppName = (TextView) convertView
						.findViewById(R.id.tv_recommend_item_des_name);
				mHolder.tvAppDesc = (TextView) convertView
						.findViewById(R.id.tv_recommend_item_des_info);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			mHolder.tvAppName.setText(mArr.get(position).getName());
			mHolder.tvAppDesc.setText(mArr.get(position).getDescribe());

			// Starts loading the entry's picture URL into the row's ImageView with the shared
			// options.
			mImgLoader.displayImage(mArr.get(position).getPicUrl(),
					mHolder.imgApp, mOptions);
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		// Paired with onPause so the analytics agent can time the visit to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
