/*
 * Shows a grid of products for one of six type tabs and opens a product's detail screen when a
 * cell is tapped. init loads the full product list once from PregnancyDao into mArr. It then picks
 * the starting tab from the current pregnancy week. selectSortChange highlights the chosen tab,
 * asks the DAO for that type's subset of mArr, and rebinds the grid. The adapter and the
 * item-click handler both read mArrByType, so a tapped grid position indexes the same list that
 * was drawn.
 */
package com.altelor.pregnancy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.AppConfig;
import com.altelor.pregnancy.BaseActivity;
import com.altelor.pregnancy.ViewId;
import com.altelor.pregnancy.db.PregnancyDao;
import com.altelor.pregnancy.module.Product;
import com.altelor.pregnancy.util.ImageUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class MallActivityBak extends BaseActivity implements View.OnClickListener {
	@ViewId(id = R.id.back)
	private View mBack;
	@ViewId(id = R.id.tv_type_one)
	private TextView tvOne;
	@ViewId(id = R.id.tv_type_two)
	private TextView tvTwo;
	@ViewId(id = R.id.tv_type_three)
	private TextView tvThree;
	@ViewId(id = R.id.tv_type_four)
	private TextView tvFour;
	@ViewId(id = R.id.tv_type_five)
	private TextView tvFive;
	@ViewId(id = R.id.tv_type_six)
	private TextView tvSix;
	@ViewId(id = R.id.gridView)
	private GridView gridView;
	/**
	 * Full product list, loaded once in init and handed to the DAO on every type change.
	 */
	private ArrayList<Product> mArr;
	private PregnancyDao mDao;
	/**
	 * Products of the selected type; the grid adapter and the click handler both index into it.
	 */
	private ArrayList<Product> mArrByType;
	private GridViewAdapter mAdapter;

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mall_bak);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mDao = PregnancyDao.getInstance(mCtx);
		mArr = mDao.selectProduct();
		// Must exist before initWeek2Type, because the first tab selection calls clear() on it.
		mArrByType = new ArrayList<Product>();
		initWeek2Type();
		gridviewAdapter();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(mCtx, MallDetialActivity.class);
				// arg2 is the grid position, which lines up with mArrByType because the adapter
				// draws from that list; the detail screen reads the id under the key productID.
				intent.putExtra("productID", mArrByType.get(arg2).getProID());
				startActivity(intent);
			}
		});
	}

	private void gridviewAdapter() {
		mAdapter = new GridViewAdapter();
		gridView.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		tvOne.setOnClickListener(this);
		tvTwo.setOnClickListener(this);
		tvThree.setOnClickListener(this);
		tvFour.setOnClickListener(this);
		tvFive.setOnClickListener(this);
		tvSix.setOnClickListener(this);
	}

	@Override
	protected void setAdapter() {
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Matches tv against the six tabs by view id. The matching index i (0 to 5) becomes product
	 * type i + 1, so tvFour loads type 4. The matching tab gets the pressed drawable and red text.
	 * Every other tab gets a transparent background and the normal text color, so only the chosen
	 * tab looks selected.
	 */
	private void selectSortChange(TextView tv) {
		TextView[] tvs = { tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix };
		for (int i = 0; i < tvs.length; i++) {
			if (tv.getId() == tvs[i].getId()) {
				tv.setBackgroundResource(R.drawable.ic_mall_select_sort_down);
				tv.setTextColor(Color.RED);
				mArrByType.clear();
				// The DAO returns the subset of mArr for type i + 1. The adapter reads this field
				// on each call, so the rebound grid shows the new subset.
				mArrByType = mDao.selectProductsByType(mArr, i + 1);
				mAdapter = new GridViewAdapter();
				gridView.setAdapter(mAdapter);
				gridviewAdapter();
			} else {
				tvs[i].setBackgroundColor(Color.alpha(0));
				tvs[i].setTextColor(getResources().getColor(R.color.text_color));
			}
		}
	}

	// 设置默认选定孕期产品类别
	private void initWeek2Type() {
		// Week ranges map to tabs: below 5 to tab one, 5 to 14 to two, 15 to 26 to three, 27 to 39
		// to four, 40 to 44 to five, and 45 or more to six. For example, week 20 selects tvThree
		// and loads type 3.
		int currWeek = AppConfig.getCurrentWeek(mCtx);
		if (currWeek < 5) {
			selectSortChange(tvOne);
		} else if (currWeek >= 5 && currWeek < 15) {
			selectSortChange(tvTwo);
		} else if (currWeek >= 15 && currWeek < 27) {
			selectSortChange(tvThree);
		} else if (currWeek >= 27 && currWeek < 40) {
			selectSortChange(tvFour);
		} else if (currWeek >= 40 && currWeek < 45) {
			selectSortChange(tvFive);
		} else if (currWeek >= 45 && currWeek < 49) {
			selectSortChange(tvSix);
		} else if (currWeek >= 49) {
			selectSortChange(tvSix);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type_one:
			selectSortChange(tvOne);
			break;
		case R.id.tv_type_two:
			selectSortChange(tvTwo);
			break;
		case R.id.tv_type_three:
			selectSortChange(tvThree);
			break;
		case R.id.tv_type_four:
			selectSortChange(tvFour);
			break;
		case R.id.tv_type_five:
			selectSortChange(tvFive);
			break;
		case R.id.tv_type_six:
			selectSortChange(tvSix);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	private class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mArrByType.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrByType.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the item layout only when no recycled view is passed in. It stores the
			// image and text views in a ViewHolder tag, so reused cells skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mCtx).inflate(
						R.layout.adapter_gridview_item, null);
				holder = new ViewHolder();
				holder.gridImg = (ImageView) convertView
						.findViewById(R.id.img_grid_item);
				holder.gridTv = (TextView) convertView
						.findViewById(R.id.tv_grid_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.gridTv.setText(mArrByType.get(position).getProName());
			// Products with a picture show it with a corner radius of 10. Products without one
			// show the launcher icon. Both branches set the same background, so recycled cells
			// look alike.
			if (mArrByType.get(position).getProPic() != null) {
				holder.gridImg.setImageBitmap(ImageUtil.getRoundedCornerBitmap(
						mArrByType.get(position).getProPic(), 10));
				holder.gridImg
						.setBackgroundResource(R.drawable.bg_gridview_item_stat);
			} else {
				holder.gridImg.setImageResource(R.drawable.ic_launcher);
				holder.gridImg
						.setBackgroundResource(R.drawable.bg_gridview_item_stat);
			}
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView gridImg;
		TextView gridTv;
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
