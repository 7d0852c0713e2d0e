/*
 * Cursor-backed list of Weekly rows in which position 0 is drawn as a header with a picture and
 * week title, and every later row as an item with image, title and summary. getItem maps the
 * cursor row at a position into a fresh Weekly. getView bypasses CursorAdapter's newView/bindView
 * pair in favour of private versions that work from that position. The ImageLoader singleton is
 * initialised here with the same options as WeeklyAdapter.
 */
package com.altelor.pregnancy.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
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

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class WeeklyAdapter2 extends CursorAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;

	private DisplayImageOptions mOptions;
	private ImageLoader mImgLoader;

	public WeeklyAdapter2(Context ctx, Cursor c) {
		// The true flag asks CursorAdapter to requery automatically when the cursor's content
		// changes.
		super(ctx, c, true);
		
		mCtx = ctx;
		mInflater = LayoutInflater.from(mCtx);

		mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.weekly_img_def)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(200))
				.build();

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

	@Override
	public int getCount() {
		return super.getCount();
	}

	@Override
	public Weekly getItem(int position) {
		// super.getItem moves the cursor to position and returns it, so the column reads below
		// come from that row.
		Cursor c = (Cursor) super.getItem(position);

		Weekly weekly = new Weekly();

		// Column names must match the query: "mes_type", "intro", "detial", "picture_s",
		// "picture_l" and "ctime" map to differently named Weekly fields. getColumnIndex returns
		// -1 for a column that is absent.
		weekly._id = c.getInt(c.getColumnIndex("_id"));
		weekly.type = c.getInt(c.getColumnIndex("mes_type"));
		weekly.read = c.getInt(c.getColumnIndex("read"));
		weekly.week = c.getInt(c.getColumnIndex("week"));
		weekly.title = c.getString(c.getColumnIndex("title"));
		weekly.summary = c.getString(c.getColumnIndex("intro"));
		weekly.detail = c.getString(c.getColumnIndex("detial"));
		weekly.url = c.getString(c.getColumnIndex("url"));
		weekly.simg = c.getString(c.getColumnIndex("picture_s"));
		weekly.limg = c.getString(c.getColumnIndex("picture_l"));
		weekly.time = c.getString(c.getColumnIndex("ctime"));

		return weekly;
	}

	@Override
	public long getItemId(int position) {
		// Takes the row's _id column, building a whole Weekly to read that one field.
		return getItem(position)._id;
	}

	/**
	 * Overridden so rows are built by position with the private newView and bindView below. The
	 * framework callbacks are left empty because this getView does not call them.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(position);
		}
		bindView(convertView, position);
		return convertView;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	private View newView(int position) {
		// One layout holds both a header part and an item part, and bindView chooses which one is
		// shown.
		View view = mInflater.inflate(R.layout.layout_weekly_listitem_main);
		ViewHolder holder = new ViewHolder();

		// item
		holder.sItem = view.findViewById(R.id.item);
		holder.sImg = (ImageView) view.findViewById(R.id.img);
		holder.sTitle = (TextView) view.findViewById(R.id.title);
		holder.sSummary = (TextView) view.findViewById(R.id.summary);

		// header
		holder.sHeader = view.findViewById(R.id.header);
		holder.sHimg = (ImageView) view.findViewById(R.id.himg);
		holder.sHtitle = (TextView) view.findViewById(R.id.htitle);

		view.setTag(holder);
		return view;
	}

	private void bindView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();

		Weekly weekly = getItem(position);

		String imgUrl = weekly.simg;
		String title = "第" + weekly.week + "周";
		String summary = weekly.summary;

		// The first row shows the header image and week title. The item part turns INVISIBLE and
		// keeps its space, and the summary is not shown.
		if (position == 0) {
			holder.sItem.setVisibility(View.INVISIBLE);
			holder.sHeader.setVisibility(View.VISIBLE);
			
			mImgLoader.displayImage(imgUrl, holder.sHimg);
			holder.sHtitle.setText(title);
		} else {
			// Other rows hide the header with GONE so it takes no space. Both visibilities are set
			// on every bind because a recycled view can move between the header and item roles.
			holder.sItem.setVisibility(View.VISIBLE);
			holder.sHeader.setVisibility(View.GONE);
			
			mImgLoader.displayImage(imgUrl, holder.sImg);
			holder.sTitle.setText(title);
			holder.sSummary.setText(summary);
		}
	}

	/**
	 * Holds both the header and the item child views of one row.
	 */
	public class ViewHolder {
		public Weekly sWeekly;

		// item
		public View sItem;
		public ImageView sImg;
		public TextView sTitle;
		public TextView sSummary;

		// header
		public View sHeader;
		public ImageView sHimg;
		public TextView sHtitle;
	}

}
