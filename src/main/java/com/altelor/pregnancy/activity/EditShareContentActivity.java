/*
 * Lets the user edit text before sharing it to one of three targets chosen by the type extra,
 * optionally with a thumbnail and a web page link. init reads the intent extras into fields and
 * fills the editor, counter and image. setListener adds a live length counter only for
 * TYPE_SINA_WEIBO. onClick hands the edited text and the stored image and page URLs to Share,
 * choosing the call by mType.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.util.ImageUtil;
import com.altelor.weibo.module.Share;
import com.umeng.analytics.MobclickAgent;

import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

public class EditShareContentActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Values of the is_what extra; anything other than IS_WEBPAGE is handled as text and hides the
	 * thumbnail.
	 */
	public static final int IS_TEXT = 1;
	public static final int IS_WEBPAGE = 2;

	/**
	 * Values of the type extra, which picks the share call in onClick.
	 */
	public static final int TYPE_SINA_WEIBO = 1;
	public static final int TYPE_WEIXIN = 2;
	public static final int TYPE_WEIXIN_PENGYOU = 3;
	private int mType;
	private int mIsWhat;
	@ViewId(id = R.id.action_item)
	private View mSubmit;
	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.content)
	private EditText mContent;
	@ViewId(id = R.id.counter)
	private TextView mCounter;

	@ViewId(id = R.id.imgshare)
	private ImageView mImg;

	private String mShareContent;
	private String mShareImgUrl;
	private String mShareWebUrl;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_edit_share_content);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent it = getIntent();
		// Missing extras default to TYPE_SINA_WEIBO and IS_TEXT.
		mType = it.getIntExtra("type", TYPE_SINA_WEIBO);
		//内容形式：是文字还是网页
		mIsWhat = it.getIntExtra("is_what", IS_TEXT);
		mShareContent = it.getStringExtra("share_content");
		if (null != mShareContent) {
			if (mType == TYPE_SINA_WEIBO) {
				// For TYPE_SINA_WEIBO the text is cut to its first 140 characters, so 150
				// characters become 140 and the counter reads 140/140.
				if (mShareContent.length() > 140) {
					mShareContent = mShareContent.substring(0, 140);
				}
				mContent.setText(mShareContent);
				// Puts the cursor after the last character.
				mContent.setSelection(mShareContent.length());
				mCounter.setText(new StringBuilder().append(
						mShareContent.length()).append("/").append(140)
						.toString());
			} else {
				mContent.setText(mShareContent);
				// Other targets have no counter, so two spaces blank it.
				mCounter.setText("  ");
			}

		}
		if (mIsWhat == IS_WEBPAGE) {
			//是网页，获取缩略图网址，和网页的网址
			mShareImgUrl = it.getStringExtra("share_imgurl");
			mShareWebUrl = it.getStringExtra("share_weburl");
			// share_imgurl is decoded as a local file path and drawn with corners rounded by 5.
			mImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(BitmapFactory
					.decodeFile(mShareImgUrl), 5));
			if (mType == TYPE_SINA_WEIBO) {
				// For TYPE_SINA_WEIBO this replaces the text set above with the text plus the page
				// link; it runs after the 140-character cut, so the result can be longer than 140.
				mContent.setText(new StringBuilder().append(mShareContent)
						.append("点击:").append(mShareWebUrl).append("了解更多。")
						.toString());

			}
		} else {
			//不是网页，是文字，缩略图不显示
			mImg.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);

		// The watcher is attached only when mType is TYPE_SINA_WEIBO at this point, so mType must
		// already be set; other targets get no live counter.
		if (mType == TYPE_SINA_WEIBO) {
			// 新浪微博长度检测
			mContent.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					int len = s.length();
					// Shows the current length against 140 without stopping further typing, so 150
					// characters show 150/140.
					mCounter.setText(new StringBuilder().append(len)
							.append("/").append(140).toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	@Override
	protected void setAdapter() {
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
		case R.id.action_item:
			//点击分享
			Share share = new Share(mCtx);
			// In text mode mShareImgUrl and mShareWebUrl are never set, so each share call
			// receives null for both.
			if (mType == TYPE_SINA_WEIBO) {
				share.shareSina(mContent.getText().toString(), mShareImgUrl, "http://m.maternity-app.example", mShareWebUrl);
			} else if (mType == TYPE_WEIXIN_PENGYOU) {
				// The TYPE_WEIXIN_PENGYOU and TYPE_WEIXIN calls pass the edited text as both of
				// their text arguments.
				share.sharWeinxinMoments(mContent.getText().toString(), mContent
						.getText().toString(), mShareImgUrl, mShareWebUrl);
			} else if (mType == TYPE_WEIXIN) {
				share.sharWeinxinFriend(mContent.getText().toString(), mContent
						.getText().toString(), mShareImgUrl, mShareWebUrl);
			}
			break;
		default:
			break;
		}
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
