/*
 * Sets a custom result code for the share target tapped, or RESULT_CANCELED for back, then closes.
 * The opener reads the choice from the result code alone, since no data intent is set.
 */
package com.altelor.pregnancy.activity;

import android.os.Bundle;
import android.view.View;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择分享方式：结果码 18 新浪微博、52 微信好友、69 微信朋友圈；返回即取消
 */
public class ShareChioseActivity extends BaseActivity implements View.OnClickListener {

	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.share_sina)
	private View mSina;
	@ViewId(id = R.id.share_weixin)
	private View mWeixin;
	@ViewId(id = R.id.share_pengyou)
	private View mPengyou;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_chiose);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mSina.setOnClickListener(this);
		mWeixin.setOnClickListener(this);
		mPengyou.setOnClickListener(this);
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	public void onClick(View v) {
		// Each listed case falls through to finish(). An unknown view id returns early, so the
		// screen stays open.
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_CANCELED);
			break;
		case R.id.share_sina:
			// 18, 52 and 69 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so a caller can
			// tell them apart from the standard results.
			setResult(18);// 新浪微博
			break;
		case R.id.share_weixin:
			setResult(52);// 微信好友
			break;
		case R.id.share_pengyou:
			setResult(69);// 微信朋友圈
			break;
		default:
			return;
		}
		finish();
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
