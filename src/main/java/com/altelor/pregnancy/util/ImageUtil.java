/*
 * Saves a Bitmap as a PNG file and makes a copy with rounded corners. DownLoadImg, a Thread,
 * copies a URL's response body to a file once it is started.
 */
package com.altelor.pregnancy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具：保存、圆角、下载
 */
public class ImageUtil {

	/**
	 * 保存为 dir/name.png，返回文件路径；bitmap为null或保存失败时返回null
	 */
	public static String SaveBitmap(Bitmap bitmap, String name, String dir) {
		if (bitmap == null) {
			return null;
		}
		File dirFile = new File(dir);
		// mkdirs returns false when the folder already exists, so its result is ignored; a real
		// failure shows up when the file is opened.
		dirFile.mkdirs();
		File file = new File(dirFile, name + ".png");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so a quality of 100 has no effect. The return inside try still runs
			// finally, which closes the stream.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
				return file.getPath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 圆角图片，roundPx为圆角半径；bitmap为null时返回null
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// Starting fully transparent keeps the corners clear. Only the alpha of the paint colour
		// matters for the mask.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, which cuts
		// off the corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 下载图片到path的线程；失败时不留下文件
	 */
	public static class DownLoadImg extends Thread {

		private String mUrl;
		private String mPath;

		public DownLoadImg(String url, String path) {
			mUrl = url;
			mPath = path;
		}

		@Override
		public void run() {
			File file = new File(mPath);
			HttpURLConnection conn = null;
			OutputStream out = null;
			boolean ok = false;
			try {
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setReadTimeout(20 * 1000);
				// Any status other than 200 returns before the file is opened, so no file is
				// created.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return;
				}
				InputStream in = conn.getInputStream();
				out = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				// ok is set only after the whole body is copied, and a failed close sets it back
				// to false. In either failing case, finally deletes the partial file.
				ok = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						ok = false;
					}
					if (!ok) {
						file.delete();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
