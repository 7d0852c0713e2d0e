/*
 * Serves product data from a SQLite file bundled in the app's assets, which is copied into the
 * app's files directory the first time it is needed. getInstance returns one shared instance built
 * with the first Context passed in, and later Contexts are ignored. Each query method opens the
 * database through getDatebase, reads its cursor to the end, and then closes the cursor and the
 * database, so no connection is held between calls. selectProductsByType filters a list already
 * loaded by selectProduct in memory.
 */
package com.altelor.pregnancy.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.altelor.pregnancy.module.Product;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PregnancyDao
{
	private static volatile PregnancyDao	mDao	= null;

	private Context mContext;

	private PregnancyDao(Context context)
	{
		this.mContext = context;
	}

	/**
	 * Double-checked locking on the volatile field means only one instance is created, even when
	 * threads race on the first call.
	 */
	public static PregnancyDao getInstance(Context context)
	{
		if (mDao == null)
		{
			synchronized (PregnancyDao.class)
			{
				if (mDao == null)
					mDao = new PregnancyDao(context);
			}
		}
		return mDao;
	}

	/**
	 * 判断数据库是否存在，若存在则直接返回，否则复制并创建一个数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase getDatebase()
	{
		SQLiteDatabase datebase = null;
		File dbPath = new File("/data/data/com.altelor.pregancy/files/product.db");
		// An existing copy is opened directly. Otherwise the asset is streamed into place in
		// 1024-byte chunks, and the method then calls itself; that call finds the file and takes
		// this branch.
		if (dbPath.exists())
		{
			datebase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		}
		else
		{
			File path = new File("/data/data/com.altelor.pregancy/files/");
			if (!path.exists())
			{
				path.mkdir();
			}
			try
			{
				InputStream is = mContext.getAssets().open("product.db");
				FileOutputStream fos = new FileOutputStream(dbPath);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0)
				{
					fos.write(buffer, 0, count);
				}
				fos.flush();
				fos.close();
				is.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// A partial copy is removed, so the next call copies again. On a failed copy this
				// returns null, so callers dereferencing the result will throw.
				dbPath.delete();
				return datebase;
			}
			datebase = getDatebase();
		}
		return datebase;
	}

	/**
	 * 查询所有商品信息
	 */
	public synchronized ArrayList<Product> selectProduct()
	{
		ArrayList<Product> arr = new ArrayList<Product>();
		SQLiteDatabase db = getDatebase();
		Cursor cursor = db.rawQuery("SELECT * FROM Product", null);
		while (cursor.moveToNext())
		{
			Product product = new Product();
			product.setProID(cursor.getInt(cursor.getColumnIndex("ProductID")));
			product.setProName(cursor.getString(cursor.getColumnIndex("ProductName")));
			product.setType(cursor.getInt(cursor.getColumnIndex("Type")));
			// HasSort is stored as an integer: int2Boolean turns 0 into false and any other value,
			// such as 2, into true.
			product.setHasSort(int2Boolean(cursor.getInt(cursor.getColumnIndex("HasSort"))));
			product.setSortName(cursor.getString(cursor.getColumnIndex("SortName")));
			// A missing or undecodable image blob leaves the picture null instead of failing the
			// row.
			product.setProPic(getIconFromCursor(cursor, cursor.getColumnIndex("ProductPic")));
			arr.add(product);
		}
		cursor.close();
		db.close();
		return arr;
	}

	/**
	 * Fills the passed Product in place and returns the same object. If several detail rows share
	 * the ID, the last one wins; if there are none, the object comes back unchanged.
	 */
	public synchronized Product selectProductDetial(Product pro)
	{
		Product product = pro;
		SQLiteDatabase db = getDatebase();
		Cursor cursor = db.rawQuery("SELECT * FROM ProductDetial WHERE ProductID=?", new String[]
		{ pro.getProID() + "" });
		while (cursor.moveToNext())
		{
			product.setProName(cursor.getString(cursor.getColumnIndex("ProductName")));
			product.setTitleOne(cursor.getString(cursor.getColumnIndex("TitleOne")));
			product.setDescOne(cursor.getString(cursor.getColumnIndex("DescOne")));
			product.setTitleTwo(cursor.getString(cursor.getColumnIndex("TitleTwo")));
			product.setDescTwo(cursor.getString(cursor.getColumnIndex("DescTwo")));
		}
		cursor.close();
		db.close();
		return product;
	}

	/**
	 * 从商品列表中筛选指定类型的商品
	 * 
	 * @param allProducts 商品列表
	 * @param type 商品类型
	 */
	public synchronized ArrayList<Product> selectProductsByType(ArrayList<Product> allProducts, int type)
	{
		// The result holds the same Product objects as the input list, not copies.
		ArrayList<Product> arr = new ArrayList<Product>();
		for (int i = 0; i < allProducts.size(); i++)
		{
			if (allProducts.get(i).getType() == type)
			{
				arr.add(allProducts.get(i));
			}
		}
		return arr;
	}

	private boolean int2Boolean(int i)
	{
		if (i == 0)
			return false;
		return true;
	}

	private void storeMapPicInSD(Bitmap bitmap, String proID)
	{
		File file = new File("/data/data/com.altelor.pregancy/files/tu");
		if (!file.exists())
			file.mkdir();
		File imgFile = new File(file, proID + ".png");
		try
		{
			imgFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(imgFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取预览图
	 * 
	 * @param cur
	 * @param iconIndex 预览图在数据库中的位置
	 * @return Bitmap
	 */
	public Bitmap getIconFromCursor(Cursor cur, int iconIndex)
	{
		// A null blob makes data.length throw inside the try, and decoding exceptions are caught
		// too, so both cases return null. decodeByteArray also returns null for bytes it cannot
		// decode.
		byte[] data = cur.getBlob(iconIndex);
		Bitmap bitmap = null;
		try
		{
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		catch (Exception e)
		{
		}
		return bitmap;
	}

}
