package com.ixderex.app.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the speech SDK's dictation result JSON.
 */
public class JsonParser {

	/**
	 * The recognized words joined, taking each word's first candidate: ws[].cw[0].w. "" for a
	 * result it can't read.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// 转写结果词，默认使用第一个结果
				ret.append(words.getJSONObject(i).getJSONArray("cw")
						.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			MyUtil.outLog(e.toString());
			return "";
		}
		return ret.toString();
	}
}
