/*
 * Shows the hospital list for the user's configured city and lets each row open the hospital's web
 * page or start a phone call. The list comes from the static CommonUtils.CityHospitalMap. When
 * that map is null, init fills it from the cached ch.data file, or from the bundled
 * cityhospital.data asset if the file is absent. With a network available, the screen also
 * downloads the hospital data and writes it to ch.data without touching the current list. The
 * download is seen only after back clears the map and the screen is reopened.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;
import com.altelor.core.module.http.task.HttpTaskResult;
import com.altelor.core.module.utils.CommonUtils;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.util.FileUtils;
import com.altelor.pregnancy.util.Hospital;
import com.altelor.pregnancy.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * 自己的医院
 * 
 *
 */
public class HospitalActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * The adapter reads mHospitalArr on every call, so reassigning that field changes what the
	 * list serves.
	 */
	private HospitalListAdapter mAdapter;
	@ViewId(id = R.id.lv_hospital_item_list)
	private ListView mListView;
	/**
	 * Holds the hospitals of the current city; it is null when the map has no entry for that city,
	 * and the adapter then reports zero rows.
	 */
	private ArrayList<Hospital> mHospitalArr;
	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.action_item)
	private TextView mAction;
	@ViewId(id = R.id.prosbar)
	private ProgressBar mPro;
	@ViewId(id = R.id.emptyview)
	private TextView tvEmpty;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_hospital);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mHospitalArr = new ArrayList<Hospital>();

		mAdapter = new HospitalListAdapter();
		mListView.setAdapter(mAdapter);
		// A non-zero network state counts as connected; only then is a fresh copy of the data
		// requested.
		if (NetworkUtils.getNetworkState(mCtx) != 0) {
			getCityHospiatlInfo();
		}

		// The map is parsed once and kept across openings of this screen; the downloaded cache
		// takes precedence over the bundled asset.
		if (CommonUtils.CityHospitalMap == null) {
			File file = new File("/data/data/com.altelor.pregancy/files/ch.data");
			if (file.exists()) {

				Log.e("读取", FileUtils.readFile2String("/data/data/com.altelor.pregancy/files/ch.data"));
				CommonUtils
						.JSONString2CityHospital(FileUtils
								.readFile2String("/data/data/com.altelor.pregancy/files/ch.data"));		
			} else {
				AssetManager assets = getAssets();
				try {
					CommonUtils.JSONString2CityHospital(FileUtils
							.readAssetTxt(assets.open("cityhospital.data")));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		// The lookup key is the city string from AppConfig; a city with no entry yields null and
		// an empty list.
		mHospitalArr = CommonUtils.CityHospitalMap.get(AppConfig
				.getCity(mCtx));

	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mAction.setOnClickListener(this);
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
		// The title button shows the current city and is also the control for changing it.
		mAction.setText(AppConfig.getCity(mCtx));
		// The progress bar is hidden on every resume.
		mPro.setVisibility(View.GONE);
	}

	/**
	 * 获取各城市的医院列表
	 */
	private void getCityHospiatlInfo() {
		RequestParams params = new RequestParams();
		HttpTaskParams task = new HttpTaskParams();
		task.params = params;
		task.url = "https://m.pregnancy-app.example/pas/weekBookController/hospital.do";
		// Request code 234 is passed along, but the handler does not look at it.
		doGet(task, mHttpTaskHandler, 234);
	}

	/**
	 * 数据加载完后的回调函数
	 */
	private HttpTaskHandler mHttpTaskHandler = new HttpTaskHandler() {
		@Override
		public void onSuccess(HttpTaskResult taskResult, int requestCode) {
			// The files directory is created first so that the write of ch.data has a parent
			// directory.
			File fileP = new File("/data/data/com.altelor.pregancy/files/");
			if (!fileP.exists()) {
				fileP.mkdir();
			}
			// The raw response is stored unparsed; init reads it on a later opening, once the map
			// has been cleared.
			FileUtils.writeData(taskResult.result.toString(), "/data/data/com.altelor.pregancy/files/ch.data");
		}

		// On failure nothing is done, and the older cache or asset data stays in use.
		@Override
		public void onFailure(HttpTaskResult taskResult, int requestCode) {
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Clearing the shared map makes the next opening reparse ch.data, which picks up any
			// newer download.
			CommonUtils.CityHospitalMap = null;
			this.finish();
			break;
		case R.id.action_item:
			Intent intent = new Intent(mCtx, CityActivity.class);
			startActivity(intent);
			// This screen is finished rather than left beneath the city picker. The map is not
			// cleared on this path, so a reopened screen reuses it and looks up the newly chosen
			// city.
			this.finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key clears the map the same way as the on-screen back button.
			CommonUtils.CityHospitalMap = null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private class ViewHolder {
		TextView tvHospitalName;
		TextView tvHospitalWeb;
		TextView tvHospitalPhone;
	}

	private android.view.View.OnClickListener mListOnClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// The tag holds the row position set in getView, and it is reset on each bind so that
			// recycled views point at their current row.
			int position = (Integer) v.getTag();
			switch (id) {
			case R.id.tv_hospital_web:
				String url = mHospitalArr.get(position).getHospitalWeb();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
				break;
			case R.id.tv_hospital_phone:
				String num = mHospitalArr.get(position).getHospitalPhone();
				// Hyphens are removed before dialing; for example, 12-34-56 becomes 123456.
				if (num.contains("-")) {
					num = num.replace("-", "");
				}
				Intent intentPhone = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:" + num));
				startActivity(intentPhone);
				break;
			}
		}
	};

	private class HospitalListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mHospitalArr == null ? 0 : mHospitalArr.size();
		}

		@Override
		public Object getItem(int position) {
			return mHospitalArr.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no recycled view is offered. Its child views are kept in
			// a ViewHolder stored as the row's tag, which saves later lookups.
			if (convertView == null) {
				LayoutInflater.from(mCtx);
				convertView = LayoutInflater.inflate(mCtx,
						R.layout.adapter_hospital_item, null);
				holder = new ViewHolder();
				holder.tvHospitalName = (TextView) convertView
						.findViewById(R.id.tv_hospital_name);
				holder.tvHospitalWeb = (TextView) convertView
						.findViewById(R.id.tv_hospital_web);
				holder.tvHospitalPhone = (TextView) convertView
						.findViewById(R.id.tv_hospital_phone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvHospitalName.setText(mHospitalArr.get(position)
					.getHospitalName());
			holder.tvHospitalWeb.setText(mHospitalArr.get(position)
					.getHospitalWeb());
			holder.tvHospitalPhone.setText(mHospitalArr.get(position)
					.getHospitalPhone());

			// The shared listener uses the view id to tell a web tap from a phone tap, and the
			// position tag set below to find the hospital.
			holder.tvHospitalWeb.setOnClickListener(mListOnClick);
			holder.tvHospitalPhone.setOnClickListener(mListOnClick);

			holder.tvHospitalWeb.setTag(position);
			holder.tvHospitalPhone.setTag(position);
			return convertView;
		}

	}
}
