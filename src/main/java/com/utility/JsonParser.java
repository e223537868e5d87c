package com.utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析语音听写结果
 */
public class JsonParser {

	/**
	 * Joins the first candidate "w" of each word in "ws"; text that is not such JSON gives "".
	 */
	public static String parseIatResult(String json)
	{
		StringBuffer ret = new StringBuffer();
		try
		{
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++)
			{
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Takes only candidate 0. If a later word is malformed, the words already joined
				// are still returned.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret.toString();
	}
}
