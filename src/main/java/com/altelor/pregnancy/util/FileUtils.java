/*
 * Reads streams and files into UTF-8 strings and writes strings to files, printing any
 * IOException.
 */
package com.altelor.pregnancy.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文本文件读写，均为UTF-8
 */
public class FileUtils {

	/**
	 * 读取文件内容，出错时返回""
	 */
	public static String readFile2String(String path) {
		try {
			// A missing path throws FileNotFoundException, which is an IOException and lands in
			// the catch below.
			return readAssetTxt(new FileInputStream(path));
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读出流中的全部文本并关闭流
	 */
	public static String readAssetTxt(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoding happens once, after all bytes are read, so a multi-byte character split
			// across two 4096-byte reads still decodes whole.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 写入文件（覆盖），出错时只打印
	 */
	public static void writeData(String text, String path) {
		OutputStream out = null;
		try {
			// Opening truncates an existing file, so its earlier content is gone even if the write
			// then fails.
			out = new FileOutputStream(path);
			out.write(text.getBytes("UTF-8"));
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
	}
}
