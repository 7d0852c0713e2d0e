/*
 * Cursor-backed list of Weekly rows that leaves out the cursor's first row and shows each
 * remaining row's large image, title and summary. The ImageLoader is supplied by the caller, so
 * its configuration lives outside this class. As in WeeklyAdapter2, getView uses private
 * position-based newView and bindView, and getItem turns the cursor row at a position into a new
 * Weekly.
 */
package com.altelor.pregnancy.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altelor.pregancy.R;
import com.altelor.pregnancy.domain.Weekly;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class WeeklyAdapter3 extends CursorAdapter {

	private Context mCtx;
	private LayoutInflater mInflater;

	private ImageLoader mImgLoader;

	public WeeklyAdapter3(Context ctx, Cursor c, ImageLoader imgLoader) {
		super(ctx, c, true);
		
		mCtx = ctx;
		mInflater = LayoutInflater.from(mCtx);

		mImgLoader = imgLoader;
	}

	@Override
	public int getCount() {
		// One fewer than the cursor rows because row 0 is skipped; an empty cursor gives 0.
		return Math.max(super.getCount() - 1, 0);
	}

	@Override
	public Weekly getItem(int position) {
		Cursor c = (Cursor) super.getItem(position);
		c.moveToPosition(position);
		
		Weekly weekly = new Weekly();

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
		// Reads _id from the cursor row at the given position.
		return getItem(position)._id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newView(position);
		}
		bindView(convertView, position);
		return convertView;
	}

	/**
	 * Left empty because getView below binds by position.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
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

	/**
	 * Reads cursor row position + 1; with 5 rows, getCount gives 4 and list positions 0 to 3 show
	 * rows 1 to 4, so the last position stays inside the cursor.
	 */
	private void bindView(View view, int position) {
		ViewHolder holder = (ViewHolder) view.getTag();

		// 跳过游标中的第一条记录
		Weekly weekly = getItem(position + 1);

		// Uses the large picture and the row title, whereas WeeklyAdapter2 shows the small picture
		// and a week label.
		String imgUrl = weekly.limg;
		String title = weekly.title;
		String summary = weekly.summary;

		mImgLoader.displayImage(imgUrl, holder.sImg);

		// A read value of 1 puts the bracketed marker before the title; any other value shows the
		// title alone.
		if(weekly.read == 1) {
			holder.sTitle.setText("[未读]" + title);
		} else {
			holder.sTitle.setText(title);
		}
		holder.sSummary.setText(summary);
	}

	/**
	 * Caches the image, title and summary views of one row.
	 */
	public class ViewHolder {
		public Weekly sWeekly;
		public ImageView sImg;
		public TextView sTitle;
		public TextView sSummary;
	}

}
