/*
 * Shows the ConstVal.DIRS entries in a list. Tapping a row sends its position to MainActivity as
 * "week_index" and closes this screen, while the back view just closes it. MobclickAgent is told
 * of each resume and pause, for session statistics.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.util.ConstVal;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.ListView;

/**
 * 目录：列出 ConstVal.DIRS，点击某行回到 MainActivity 的对应页
 */
public class DirectoryActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.listview)
	private ListView mListView;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_directory);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 行号即 MainActivity 的页号；MainActivity 是 singleTask，由 onNewIntent 定位
				Intent it = new Intent(DirectoryActivity.this, MainActivity.class);
				// The position is the zero-based index into ConstVal.DIRS, because the adapter
				// shows that array in order.
				it.putExtra("week_index", position);
				startActivity(it);
				// Finishing here keeps this screen out of the back stack once the chosen page is
				// shown.
				finish();
			}
		});
	}

	@Override
	protected void setAdapter() {
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ConstVal.DIRS));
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
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause must stay paired so that MobclickAgent can time the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
