/*
 * Exposes one SQLite table, weekly in weeklys.db, through a ContentProvider. onCreate opens one
 * writable connection that every later operation reuses, and it registers two URI patterns: the
 * whole table and one row by _id. Insert, update and delete notify the ContentResolver for the
 * given URI when they change rows, and query registers that same URI on the cursor it returns.
 * Insert reads the URI's trailing number as a mes_id and skips the write when that mes_id already
 * exists.
 */
package com.altelor.pregnancy.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.altelor.core.module.utils.Logger;

public class WeeklyProvider extends ContentProvider
{

	/** 捕捉多条记录 */
	private static final int	WEEKLY					= 1;
	/** 捕捉单条记录 */
	private static final int	WEEKLY_ID				= 2;

	/** 数据库名 */
	private static final String	DATABASE_NAME			= "weeklys.db";
	/** 数据库版本 */
	private static final int	DATABASE_VERSION		= 1;
	/** 表名 */
	private static final String	TABLE_NAME				= "weekly";

	/** 用于URI匹配的authority */
	public static final String	URI						= "com.altelor.pregnancy.WeeklyProvider";
	/** 日志标识 */
	private static final String	TAG						= "WeeklyProvider";

	/** 用于访问数据库 */
	private SQLiteDatabase		mDb;
	/** 用于辅助创建/升级数据库 */
	private DBOpenHelper		mDbHelper;
	/** 用于匹配URI */
	private UriMatcher			mMatcher;
	/** 用于操作数据库，并在ContentProvider.notify()时使用 */
	private ContentResolver		mResolver;

	@Override
	public boolean onCreate()
	{
		// 创建Helper对象
		mDbHelper = new DBOpenHelper(getContext());
		// On first run, opening the database here creates the table through DBOpenHelper. The
		// connection then stays open for the provider's lifetime.
		mDb = mDbHelper.getWritableDatabase();
		mResolver = getContext().getContentResolver();

		// 创建匹配器
		mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// 匹配所有数据
		mMatcher.addURI(URI, "weekly", WEEKLY);
		// 根据记录主键匹配单条记录
		mMatcher.addURI(URI, "weekly/#", WEEKLY_ID);
		Logger.e(TAG, "on create");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri insertUri = null;
		// The URI must end in a numeric segment, and that number is read as the message's mes_id,
		// not as the row's _id.
		long mes_id = ContentUris.parseId(uri);
		String[] columns = new String[]
		{ "_id" };
		String selection = "mes_id=?";
		String[] selectionArgs = new String[]
		{ String.valueOf(mes_id) };
		Cursor mc = mDb.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);
		// When a row with this mes_id already exists, nothing is written and the method returns
		// null.
		if (mc.getCount() > 0)// 如果存在
		{
			Logger.e("WeeklyProvider insert", mes_id + "已存在");
			mc.close();
			return insertUri;
		}
		mc.close();
		Logger.e("WeeklyProvider insert－－－", mes_id + "不存在");
		/** 随便设置一个可为空的字段，第二个参数指定 */
		Long id = mDb.insert(TABLE_NAME, "title", values);
		/** 构建新插入记录的URI */
		insertUri = ContentUris.withAppendedId(uri, id);
		/** 若ID为－1，说明插入失败 */
		if (id != -1)
			/** 通知监听器数据已经改变 */
			mResolver.notifyChange(uri, null);

		// The new row ID is appended to the incoming URI, so inserting row 12 through weekly/7
		// gives weekly/7/12. A failed insert gives an ID of -1 and sends no notification.
		return insertUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		Logger.e("WeeklyProvider 开始查询", "...");
		Cursor c = null;
		switch (mMatcher.match(uri))
		{
			// WEEKLY_ID falls through to WEEKLY: it discards the caller's selection and arguments
			// and substitutes the row ID, so weekly/3 queries _id=3. A URI that matches neither
			// pattern returns a null cursor.
			case WEEKLY_ID:
				// 单条记录时按主键查询
				selection = "_id=?";
				// 将从uri中获取的记录主键ID添加到条件参数中
				selectionArgs = new String[]
				{ String.valueOf(ContentUris.parseId(uri)) };
			case WEEKLY:
				String table = TABLE_NAME;
				c = mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
				/** 设置查询结果监听的URI */
				c.setNotificationUri(mResolver, uri);
				Logger.e("WeeklyProvider 查询结束", c.getCount() + "...");
				break;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int count = 0;
		// This uses the same fall-through as query. An unmatched URI updates nothing and returns
		// 0.
		switch (mMatcher.match(uri))
		{
			case WEEKLY_ID:
				selection = "_id=?";
				selectionArgs = new String[]
				{ String.valueOf(ContentUris.parseId(uri)) };
			case WEEKLY:
				String table = TABLE_NAME;
				count = mDb.update(table, values, selection, selectionArgs);
				if (count > 0)
					mResolver.notifyChange(uri, null);
				break;
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int count = 0;
		// With the collection URI and a null selection, SQLiteDatabase.delete removes every row.
		switch (mMatcher.match(uri))
		{
			case WEEKLY_ID:
				selection = "_id=?";
				selectionArgs = new String[]
				{ String.valueOf(ContentUris.parseId(uri)) };
			case WEEKLY:
				String table = TABLE_NAME;
				count = mDb.delete(table, selection, selectionArgs);
				if (count > 0)
					mResolver.notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		String result = null;
		// Unlike the other operations, an unrecognised URI here throws instead of returning an
		// empty result.
		switch (mMatcher.match(uri))
		{
			case WEEKLY:
				result = "vnd.android.cursor.dir/weekly";
				break;
			case WEEKLY_ID:
				result = "vnd.android.cursor.item/weekly";
				break;
			default:
				throw new IllegalArgumentException("URI匹配错误：" + uri);
		}
		return result;
	}

	/**
	 * 内部类 辅助创建、更新数据库， 由Helper对象负责创建／更新数据库
	 */
	private static class DBOpenHelper extends SQLiteOpenHelper
	{

		public DBOpenHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// mes_id has no unique constraint, so duplicates are kept out only by the check in
			// insert.
			String DATABASE_CREATE = "CREATE TABLE weekly (_id INTEGER PRIMARY KEY,mes_type INTEGER, mes_id INTEGER, "
					+ "read INTEGER, week INTEGER, title TEXT, intro TEXT, detial TEXT, url TEXT, picture_s TEXT, "
					+ "picture_l TEXT, ctime TEXT, sort INTEGER);";
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			/** 升级数据库 */
			db.execSQL("DROP TABLE IF EXISTS weekly");
			onCreate(db);
		}
	}
}
