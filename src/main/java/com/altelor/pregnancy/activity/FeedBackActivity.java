/*
 * Collects feedback text, shows how many of 140 characters remain as the user types, and posts
 * non-blank text to the server. The text watcher recomputes the counter on every edit callback.
 * The action button runs the blank check, which posts the text, and the screen closes once the
 * server reply succeeds.
 */
package com.altelor.pregnancy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.altelor.pregnancy.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

/**
 * @function 反馈
 */
public class FeedBackActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewId(id = R.id.et_feedBooK_edit)
	private EditText et_feedBooK_edit;
	@ViewId(id = R.id.tv_feedback_word_counter)
	private TextView tv_feedback_word_counter;

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.action_item)
	private View mAction;

	private HttpAsyncTask mHttpTask;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// All three callbacks recompute from the field's current text; beforeTextChanged still
		// sees the old text, and the two later calls bring the counter up to date.
		TextWatcher watcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				textCountSet();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				textCountSet();
			}

			@Override
			public void afterTextChanged(Editable s) {
				textCountSet();
			}
		};

		// The counter is only written on the first edit, so until then it shows whatever the
		// layout sets.
		et_feedBooK_edit.addTextChangedListener(watcher);
	}

	/**
	 * @该方法为设置输入框的输入字数统计
	 */
	private void textCountSet() {
		String textContent = et_feedBooK_edit.getText().toString();
		int currentLength = textContent.length();
		// Up to 140 the remaining count shows in black, so 100 typed gives 40 left; past 140 only
		// the negative difference shows in red, so 150 typed gives -10.
		if (currentLength <= 140) {
			tv_feedback_word_counter.setTextColor(Color.BLACK);
			tv_feedback_word_counter.setText("还可以输入 "
					+ String.valueOf(140 - textContent.length()) + " 字");
		} else {
			tv_feedback_word_counter.setTextColor(Color.RED);
			tv_feedback_word_counter.setText(String.valueOf(140 - currentLength));
		}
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
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.action_item:
			isEmpty();
			break;
		default:
			break;
		}
	}

	/**
	 * @方法作用为：判断输入是否为空
	 */
	public void isEmpty() {
		// Only blank text is stopped here; text longer than 140 is still sent.
		if (!StringUtils.isBlank(et_feedBooK_edit.getText().toString())) {
			CommitFeedBack();
		}
	}

	/**
	 * @该方法是发送网络数据到服务器中
	 */
	private void CommitFeedBack() {

		RequestParams params = new RequestParams();
		// obj and action select the feedback operation on the shared endpoint; content carries the
		// typed text.
		params.put("obj", "common_advice");
		params.put("action", "adviceinfo");
		params.put("content", new StringBuilder(et_feedBooK_edit.getText()
				.toString()).toString());

		HttpTaskParams taskParams = new HttpTaskParams();
		taskParams.url = "http://m.maternity-app.example/mi";
		taskParams.params = params;
		// Request code 1 is not read by the handler.
		mHttpTask = doPost(taskParams, new HttpTaskHandler() {

			@Override
			public void onSuccess(HttpTaskResult taskResult, int requestCode) {
				CustomToast.showToast(mCtx, "感谢您的反馈", Toast.LENGTH_SHORT);
				// The screen closes only on success, after the thank-you toast.
				finish();
			}

			@Override
			public void onFailure(HttpTaskResult taskResult, int requestCode) {
				// The screen stays open with the typed text, so the user can send it again.
				CustomToast.showToast(mCtx, "提交失败", Toast.LENGTH_SHORT);
			}
		}, 1);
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
