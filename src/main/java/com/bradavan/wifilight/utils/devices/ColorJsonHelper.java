/*
 * Builds, once per instance, a map from each key of the bundled color.json asset to five strings.
 * The constructor reads the asset as UTF-8 text and parses it as one JSON object. For each key it
 * splits the string value into five two-character hex pairs and converts each with
 * BinaryUtils.hexStringToIntString. getColorMap then hands back that same map.
 */
package com.bradavan.wifilight.utils.devices;

import com.bradavan.wifilight.utils.BinaryUtils;
import com.bradavan.wifilight.utils.Init;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorJsonHelper {

	private static final String colorPath = "packages/kre_5/config/color.json";
	/**
	 * Keyed by the JSON key; each list holds the five converted pairs in the order they appear in
	 * the value.
	 */
	private Map<String, ArrayList<String>> colorMap = new HashMap<String, ArrayList<String>>();

	public ColorJsonHelper() {
		initData();
	}

	public Map<String, ArrayList<String>> getColorMap() {
		return colorMap;
	}

	private void initData() {
		JSONObject colorObject = readColorJsonFile();
		Iterator<String> keys = colorObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				String value = colorObject.getString(key);
				value = value.toUpperCase();
				// 大小写归一化
				ArrayList<String> list = new ArrayList<String>();
				// Values need at least ten characters; a shorter one throws
				// StringIndexOutOfBoundsException, which the JSONException catch does not handle.
				// Example: FF8000C832 splits into FF, 80, 00, C8 and 32.
				String sr = value.substring(0, 2);
				String sg = value.substring(2, 4);
				String sb = value.substring(4, 6);
				String sw = value.substring(6, 8);
				String sl = value.substring(8, 10);

				String str1 = BinaryUtils.hexStringToIntString(sr);
				String str2 = BinaryUtils.hexStringToIntString(sg);
				String str3 = BinaryUtils.hexStringToIntString(sb);
				String str4 = BinaryUtils.hexStringToIntString(sw);
				String str5 = BinaryUtils.hexStringToIntString(sl);
				
				list.add(str1);
				list.add(str2);
				list.add(str3);
				list.add(str4);
				list.add(str5);
				colorMap.put(key, list);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String readFile() {
		InputStream is = null;
		StringBuffer sb = new StringBuffer();
		try {
			is = Init.context.getResources().getAssets().open(colorPath);
			// The buffer is sized from available() and filled by a single read; on any failure the
			// empty buffer yields an empty string.
			int length = is.available();
			byte[] entryData = new byte[length];
			is.read(entryData);
			sb.append(new String(entryData, "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return sb.toString();
	}

	private JSONObject readColorJsonFile() {
		JSONObject json = null;
		try {
			String jsonString = readFile();
			json = new JSONObject(jsonString);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json;
	}
}
