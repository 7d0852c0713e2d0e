/*
 * Shows one product's details and up to four related goods fetched from a web service. init reads
 * the productID extra and loads the product from PregnancyDao. It fills the title and two
 * descriptions, draws a logo from the app assets, sets up the shared ImageLoader, and starts a GET
 * request for goods of that product's type. The HTTP handler parses the reply into up to four
 * slots of name, price, licence text and image, and stores each good's link in arrUrls by slot
 * index. Tapping a slot opens its link in WebActivity, and the arrow toggles the second
 * description.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.altelor.core.module.http.RequestParams;
import com.altelor.core.module.http.task.HttpTaskHandler;
import com.altelor.core.module.http.task.HttpTaskParams;
import com.altelor.core.module.http.task.HttpTaskResult;
import com.altelor.pregancy.R;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.db.PregnancyDao;
import com.altelor.pregnancy.module.Product;
import com.altelor.pregnancy.util.ImageUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallDetialActivity extends BaseActivity implements View.OnClickListener {
	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.title)
	private TextView mTitle;
	@ViewId(id = R.id.tv_descOne)
	private TextView tvDescOne;
	@ViewId(id = R.id.tv_descTwo)
	private TextView tvDescTwo;

	@ViewId(id = R.id.img_off_on)
	private ImageView imgOffOn;
	@ViewId(id = R.id.lay_pro_detial_one)
	private RelativeLayout layDetialOne;
	@ViewId(id = R.id.lay_pro_detial_two)
	private RelativeLayout layDetialTwo;

	@ViewId(id = R.id.tv_titleTwo)
	private TextView tvTitleTwo;

	@ViewId(id = R.id.tv_proDetial1)
	private TextView tvDeticl1;
	@ViewId(id = R.id.tv_proDetial2)
	private TextView tvDeticl2;
	@ViewId(id = R.id.tv_proDetial3)
	private TextView tvDeticl3;
	@ViewId(id = R.id.tv_proDetial4)
	private TextView tvDeticl4;

	@ViewId(id = R.id.tv_proName1)
	private TextView tvProName1;
	@ViewId(id = R.id.tv_proName2)
	private TextView tvProName2;
	@ViewId(id = R.id.tv_proName3)
	private TextView tvProName3;
	@ViewId(id = R.id.tv_proName4)
	private TextView tvProName4;

	@ViewId(id = R.id.tv_proPrice1)
	private TextView tvPrice1;
	@ViewId(id = R.id.tv_proPrice2)
	private TextView tvPrice2;
	@ViewId(id = R.id.tv_proPrice3)
	private TextView tvPrice3;
	@ViewId(id = R.id.tv_proPrice4)
	private TextView tvPrice4;

	@ViewId(id = R.id.img1)
	private ImageView img1;
	@ViewId(id = R.id.img2)
	private ImageView img2;
	@ViewId(id = R.id.img3)
	private ImageView img3;
	@ViewId(id = R.id.img4)
	private ImageView img4;

	@ViewId(id = R.id.relatLay3)
	private RelativeLayout rl3;
	@ViewId(id = R.id.relatLay4)
	private RelativeLayout rl4;

	@ViewId(id = R.id.pross)
	private ProgressBar mPross;
	@ViewId(id = R.id.lay_proList)
	private LinearLayout layProList;

	@ViewId(id = R.id.img_title_logo_icon)
	private ImageView imgLogo;

	@ViewId(id = R.id.lay1)
	private View lay1;
	@ViewId(id = R.id.lay2)
	private View lay2;
	@ViewId(id = R.id.lay3)
	private View lay3;
	@ViewId(id = R.id.lay4)
	private View lay4;

	@ViewId(id = R.id.myWebView)
	private WebView myWebView;

	private Product mPro;
	private PregnancyDao mDao;
	private DisplayImageOptions mOptions;
	private ImageLoader mImgLoader;
	/**
	 * Links of the goods shown, where index i belongs to slot i; null until a reply is parsed.
	 */
	private ArrayList<String> arrUrls;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall_detial);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mDao = PregnancyDao.getInstance(mCtx);
		// 0 is the default when the extra is missing, so only a non-zero id loads product details.
		int proID = getIntent().getIntExtra("productID", 0);
		if (proID != 0) {
			mPro = new Product();
			mPro.setProID(proID);
			// The DAO looks up the product by the id set just above and returns the filled
			// Product.
			mPro = mDao.selectProductDetial(mPro);
			mTitle.setText(mPro.getProName());
			tvDescOne.setText(mPro.getDescOne());
			// Without a second title, the second section is hidden, placeholder text fills its
			// fields, and the first section takes another background.
			if (mPro.getTitleTwo() == null) {
				tvTitleTwo.setText("暂无描述");
				tvDescTwo.setText("暂无描述");
				layDetialOne.setBackgroundResource(R.drawable.bg_dashijian);
				layDetialTwo.setVisibility(View.GONE);
			} else {
				tvTitleTwo.setText(mPro.getTitleTwo());
				tvDescTwo.setText(mPro.getDescTwo());
			}
		}
		// The asset name comes from the product id, so id 7 loads yunma/static/image/7.png, drawn
		// with a corner radius of 80. getImageFromAssetsFile yields null if the file cannot be
		// opened.
		imgLogo.setImageBitmap(ImageUtil.getRoundedCornerBitmap(
				getImageFromAssetsFile("yunma/static/image/"
						+ mPro.getProID() + ".png"), 80));
		// Goods images are cached on disk, scaled exactly to their views, and faded in over 200
		// ms. An empty URL falls back to weekly_img_def.
		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weekly_img_def)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		// LIFO order loads the most recently requested image first. Disk cache files are named by
		// an MD5 hash of the image URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mCtx).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.defaultDisplayImageOptions(mOptions).build();
		mImgLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it must be initialized before onSuccess
		// calls displayImage.
		mImgLoader.init(config);
		// Runs last, so the image loader is ready before any reply arrives.
		getProListInfo();
	}

	private void getProListInfo() {
		RequestParams params = new RequestParams();
		HttpTaskParams task = new HttpTaskParams();
		task.params = params;
		
		// The goods type is the product id, so product 3 asks for type=3. 345 is the request code
		// given to doGet.
		task.url = "http://m.shop.example/pas/weekBookController/getGoods.do?type="
				+ mPro.getProID();
		doGet(task, mHttpTaskHandler, 345);

	}

	private HttpTaskHandler mHttpTaskHandler = new HttpTaskHandler() {
		@Override
		public void onSuccess(HttpTaskResult taskResult, int requestCode) {
			// The list replaces the progress bar before parsing, so a parse error still leaves the
			// list area showing.
			layProList.setVisibility(View.VISIBLE);
			mPross.setVisibility(View.GONE);
			// Each row holds the name, price and licence views of one slot and matches imgs by
			// index.
			TextView[][] tvProInfo = { { tvProName1, tvPrice1, tvDeticl1 },
					{ tvProName2, tvPrice2, tvDeticl2 },
					{ tvProName3, tvPrice3, tvDeticl3 },
					{ tvProName4, tvPrice4, tvDeticl4 } };
			ImageView[] imgs = { img1, img2, img3, img4 };
			try {
				Log.e("json", taskResult.result.toString());
				// Reset on each reply, so slot indexes start at 0.
				arrUrls = new ArrayList<String>();
				JSONArray jsonGoods = new JSONObject(taskResult.result
						.toString()).getJSONArray("goods");
				// Caps the rows at the four slots: 6 goods fill 4 rows, and 2 goods fill rows 0
				// and 1.
				int count = Math.min(jsonGoods.length(),
						Math.min(tvProInfo.length, imgs.length));
				for (int i = 0; i < count; i++) {
					org.json.JSONObject obj = (org.json.JSONObject) jsonGoods
							.get(i);
					tvProInfo[i][0].setText(obj.getString("name"));
					tvProInfo[i][1].setText("￥" + obj.getString("money"));
					tvProInfo[i][2].setText("资质：" + obj.getString("lsicense"));
					mImgLoader.displayImage(obj.getString("good_picture"),
							imgs[i]);
					// Added in loop order, so arrUrls.get(i) is the link for slot i.
					arrUrls.add(obj.getString("good_url"));
				}
				// Three goods hide slot four, and two goods hide slots three and four. Any other
				// count leaves the slot visibility unchanged.
				if (arrUrls.size() == 3) {
					rl4.setVisibility(View.INVISIBLE);
				} else if (arrUrls.size() == 2) {
					rl3.setVisibility(View.INVISIBLE);
					rl4.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				// On a JSON error, rows filled before it stay, and arrUrls holds only their links.
				e.printStackTrace();
			}
		}

		// Nothing happens on failure: the progress bar keeps showing and arrUrls stays as it was.
		@Override
		public void onFailure(HttpTaskResult taskResult, int requestCode) {
		}
	};

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		imgOffOn.setOnClickListener(this);
		lay1.setOnClickListener(this);
		lay2.setOnClickListener(this);
		lay3.setOnClickListener(this);
		lay4.setOnClickListener(this);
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
		case R.id.img_off_on:
			// Toggles the second description. The icon shows the close image while the description
			// is open and the open image while it is hidden.
			if (tvDescTwo.getVisibility() == View.GONE) {
				imgOffOn.setImageResource(R.drawable.ic_lay_close);
				tvDescTwo.setVisibility(View.VISIBLE);
			} else {
				imgOffOn.setImageResource(R.drawable.ic_lay_open);
				tvDescTwo.setVisibility(View.GONE);
			}
			break;
		// Each lay view maps to a 0-based slot, whose stored link is opened.
		case R.id.lay1:
			toStarWeekActivity(lay1, 0);
			break;
		case R.id.lay2:
			toStarWeekActivity(lay2, 1);
			break;
		case R.id.lay3:
			toStarWeekActivity(lay3, 2);
			break;
		case R.id.lay4:
			toStarWeekActivity(lay4, 3);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private void toStarWeekActivity(View v, int num) {
		// No goods yet, or fewer goods than this slot: the slot opens nothing.
		if (arrUrls == null || num >= arrUrls.size()) {
			return;
		}
		// WebActivity reads the link under the key url.
		Intent it = new Intent(mCtx, WebActivity.class);
		it.putExtra("url", arrUrls.get(num));
		startActivity(it);
	}

	/**
	 * Returns null when the asset cannot be opened or decoded.
	 */
	private Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to Umeng analytics so its sessions are counted.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
