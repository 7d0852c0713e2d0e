/*
 * Parses city-to-hospital JSON into the static CityHospitalMap, and reads text files from the
 * app's assets through FileUtils.readAssetTxt, which also closes the stream.
 */
package com.altelor.core.module.utils;

import android.content.Context;

import com.altelor.pregnancy.util.FileUtils;
import com.altelor.pregnancy.util.Hospital;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市医院数据与assets读取
 */
public class CommonUtils {

	/**
	 * 城市 -> 医院列表，按数据中的顺序；null表示还没读取
	 */
	public static LinkedHashMap<String, ArrayList<Hospital>> CityHospitalMap;

	/**
	 * 解析 {"cities":[{"city":..,"hospitals":[{"name":..,"web":..,"phone":..}]}]}，
	 * 结果放入新的CityHospitalMap。Bad JSON keeps what was parsed before the error.
	 */
	public static void JSONString2CityHospital(String json) {
		// The map is replaced before parsing starts, so after a call it never holds the old data.
		// If the top-level object fails to parse, the map stays empty.
		CityHospitalMap = new LinkedHashMap<String, ArrayList<Hospital>>();
		try {
			JSONArray cities = new JSONObject(json).getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++) {
				JSONObject city = cities.getJSONObject(i);
				ArrayList<Hospital> hospitals = new ArrayList<Hospital>();
				// Each city is put in before its hospitals are read. A hospital missing a key
				// therefore leaves that city with only the hospitals before it. A repeated city
				// name keeps its first position but takes the later list.
				CityHospitalMap.put(city.getString("city"), hospitals);
				JSONArray arr = city.getJSONArray("hospitals");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject obj = arr.getJSONObject(j);
					Hospital hospital = new Hospital();
					hospital.setHospitalName(obj.getString("name"));
					hospital.setHospitalWeb(obj.getString("web"));
					hospital.setHospitalPhone(obj.getString("phone"));
					hospitals.add(hospital);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取assets中的文本文件（UTF-8），文件不存在时返回""
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			// A missing file makes open throw an IOException, which is caught below.
			return FileUtils.readAssetTxt(context.getAssets().open(fileName));
		} catch (IOException e) {
			return "";
		}
	}
}
