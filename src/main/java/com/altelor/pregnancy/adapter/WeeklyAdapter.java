/*
 * List adapter over an in-memory list of Weekly items; each row shows a small image, a week-number
 * title and the summary. The constructor builds display options and initialises the shared
 * ImageLoader singleton with them. Every mutator changes the list and then calls
 * notifyDataSetChanged so the list view redraws.
 */
package com.altelor.pregnancy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.domain.Weekly;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class WeeklyAdapter extends BaseAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;
	private ArrayList<Weekly> mWeeklyList;
	
	private DisplayImageOptions mOptions;
	private ImageLoader mImgLoader;
	
	public WeeklyAdapter(Context ctx) {
		mCtx = ctx;
		mInflater = LayoutInflater.from(mCtx);
		
		mWeeklyList = new ArrayList<Weekly>();
		
		// Empty URIs show the default weekly image. Images are reset before loading, cached on
		// disc, scaled exactly and faded in over 200 ms.
		mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.weekly_img_def)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.displayer(new FadeInBitmapDisplayer(200))
			.build();

		// Loader threads run two steps below normal priority, the newest requests load first, and
		// disc cache file names are MD5 hashes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mCtx).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.defaultDisplayImageOptions(mOptions)
				.build();
		mImgLoader = ImageLoader.getInstance();
		mImgLoader.init(config);
	}
	
	public WeeklyAdapter(Context ctx, ArrayList<Weekly> weeklyList) {
		this(ctx);
		
		// Replaces the empty list built by this(ctx) with the caller's list, which later adds
		// change in place.
		mWeeklyList = weeklyList;
	}
	
	/**
	 * Swaps the list reference rather than copying it, so later adds change the list passed in
	 * here.
	 */
	public void setData(ArrayList<Weekly> newData) {
		mWeeklyList = newData;
		notifyDataSetChanged();
	}
	
	/**
	 * Inserts the batch at the front in its own order; with a list [C] and data [A, B], the result
	 * is [A, B, C].
	 */
	public void addData(ArrayList<Weekly> data) {
		mWeeklyList.addAll(0, data);
		notifyDataSetChanged();
	}

	/**
	 * The new item goes to the top, at position 0.
	 */
	public void addWeekly(Weekly weekly) {
		mWeeklyList.add(0, weekly);
		notifyDataSetChanged();
	}
	
	public void addWeekly2Last(Weekly weekly) {
		mWeeklyList.add(weekly);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mWeeklyList.size();
	}

	@Override
	public Weekly getItem(int position) {
		return mWeeklyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted at the front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated only when no recycled view is offered; recycled rows keep the
		// ViewHolder tag set in newView.
		if (convertView == null) {
			convertView = newView(position);
		}
		bindView(convertView, position);
		return convertView;
	}

	private View newView(int position) {
		View view = mInflater.inflate(R.layout.layout_weekly_listitem);
		ViewHolder holder = new ViewHolder();
		holder.sImg = (ImageView) view.findViewById(R.id.img);
		holder.sTitle = (TextView) view.findViewById(R.id.title);
		holder.sSummary = (TextView) view.findViewById(R.id.summary);
		view.setTag(holder);
		return view;
	}

	private void bindView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();
		Weekly weekly = getItem(position);

		String imgUrl = weekly.simg;
		String title = "第" + weekly.week + "周";
		String summary = weekly.summary;
		
		// Loads asynchronously; a null or empty simg shows the default image from the options.
		mImgLoader.displayImage(imgUrl, holder.sImg);
		
		holder.sTitle.setText(title);
		holder.sSummary.setText(summary);
	}

	/**
	 * Caches a row's child views so binding does not repeat findViewById.
	 */
	public class ViewHolder {
		public Weekly sWeekly;
		public ImageView sImg;
		public TextView sTitle;
		public TextView sSummary;
	}

}
