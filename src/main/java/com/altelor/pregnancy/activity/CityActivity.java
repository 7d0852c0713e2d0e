/*
 * Lists city names from a shared city-to-hospital map and saves the chosen city before moving on
 * to HospitalActivity. init may start a GET request whose handler stores the raw reply in the
 * ch.data file. Separately, if CommonUtils.CityHospitalMap is still null, init fills it from that
 * file when present, else from the bundled cityhospital.data asset. The map's keys become
 * mArrCity, which the adapter shows and the click listener reads by position. The back view and
 * the hardware back key both return to HospitalActivity only when a city is already stored.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.altelor.pregnancy.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class CityActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<String> mArrCity;

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.lv_city)
	private ListView mListView;
	private CityListAdapter mAdapter;

	@ViewId(id = R.id.prosbar)
	private ProgressBar mPro;
	@ViewId(id = R.id.emptyview)
	private TextView tvEmpty;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mArrCity = new ArrayList<String>();
		// A network state of 0 skips the download; any other value starts it.
		if (NetworkUtils.getNetworkState(mCtx) != 0) {
			getCityHospiatlInfo();
		}

		// The map is built only while it is null, so a reply saved by the request just started is
		// not used in this pass; it is read on a later pass in which the map is null again.
		if (CommonUtils.CityHospitalMap == null) {
			File file = new File("/data/data/com.altelor.pregancy/files/ch.data");
			// A previously downloaded copy takes precedence over the asset bundled with the app.
			if (file.exists()) {
				Log.e("读取", FileUtils.readFile2String("/data/data/com.altelor.pregancy/files/ch.data"));
				CommonUtils.JSONString2CityHospital(FileUtils.readFile2String("/data/data/com.altelor.pregancy/files/ch.data"));
			} else {
				AssetManager assets=getAssets();
				try {
					CommonUtils.JSONString2CityHospital(FileUtils.readAssetTxt(assets.open("cityhospital.data")));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// City order follows the map's key iteration order.
		Iterator iterator = CommonUtils.CityHospitalMap.keySet().iterator();
		while (iterator.hasNext()) {
			mArrCity.add(iterator.next().toString());
		}
		mAdapter = new CityListAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen city is saved before the hospital screen opens, and this screen
				// finishes so back does not return here.
				AppConfig.setCity(mCtx, mArrCity.get(position));
				Intent intent = new Intent(mCtx, HospitalActivity.class);
				startActivity(intent);
				finish();
			}
		});
		mListView.setAdapter(mAdapter);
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
	 * A GET with empty params; request code 234 goes to the handler, which does not read it.
	 */
	private void getCityHospiatlInfo() {
		RequestParams params = new RequestParams();
		HttpTaskParams task = new HttpTaskParams();
		task.params = params;
		task.url = "http://m.maternity-app.example/pas/weekBookController/hospital.do";
		doGet(task, mHttpTaskHandler, 234);
	}

	private HttpTaskHandler mHttpTaskHandler = new HttpTaskHandler() {
		@Override
		public void onSuccess(HttpTaskResult taskResult, int requestCode) {
			File fileP = new File("/data/data/com.altelor.pregancy/files/");
			// mkdir creates only this last directory level.
			if (!fileP.exists()) {
				fileP.mkdir();
			}
			// The reply is stored as raw text and is parsed by JSONString2CityHospital the next
			// time init has to build the map.
			FileUtils.writeData(taskResult.result.toString(),
					"/data/data/com.altelor.pregancy/files/ch.data");
		}

		// On failure nothing is written, so the file stored earlier or the bundled asset remains
		// the source.
		@Override
		public void onFailure(HttpTaskResult taskResult, int requestCode) {
		}
	};

	private class CityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrCity.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrCity.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row view and does not reuse convertView.
			LayoutInflater inflatert = LayoutInflater.from(mCtx);
			View view = inflatert.inflate(mCtx, R.layout.adapter_city_item,
					null);
			TextView tv_cityName = (TextView) view
					.findViewById(R.id.tv_city_name);
			tv_cityName.setText(mArrCity.get(position));

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// With a non-blank stored city, back opens HospitalActivity; with none, the screen
			// just closes.
			if (StringUtils.isNotBlank(AppConfig.getCity(mCtx))) {
				Intent intent = new Intent(mCtx, HospitalActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back view's handling for the hardware back key, then still passes the event
		// on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (StringUtils.isNotBlank(AppConfig.getCity(mCtx))) {
				Intent intent = new Intent(mCtx, HospitalActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
