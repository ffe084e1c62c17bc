/*
 * Pulls single values out of web service replies, either by walking a SOAP result object through
 * fixed property positions or by reading a flag from a JSON string. The shared instance holds no
 * state, so each method stands on its own and they can be called in any order.
 */
package com.zenreren.listenclass.util.soap;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class DataFormat {

	private static DataFormat instance;

	/**
	 * Built on the first call and reused by every later call.
	 */
	public static DataFormat getInstance() {
		if (instance == null)
			instance = new DataFormat();
		return instance;
	}

	/**
	 * @Description: 获取服务器信息
	 * @param obj
	 * @return
	 */
	public String getServerInfo(SoapObject obj) {
		// An empty reply gives null; otherwise the fourth property of the first child is returned
		// as text.
		if (obj.getPropertyCount() == 0)
			return null;
		SoapObject info = (SoapObject) obj.getProperty(0);
		String strcodeinfo = info.getProperty(3).toString();
		return strcodeinfo;
	}

	/**
	 * @Description: 获取是否加锁
	 * @param lockStr
	 * @return
     */
	public boolean getLockFlag(String lockStr) {
		try {
			JSONObject jsonObject = new JSONObject(lockStr);
			JSONObject data = jsonObject.getJSONObject("data");
			if (data == null){
				return false;
			}
			// optString returns an empty string when Result is absent, and that gives false like
			// any value other than "1".
			String result = data.optString("Result");
			if (TextUtils.isEmpty(result)){
				return false;
			}
			return result.equals("1") ?true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Description: 获取老版本兼容状态
	 * @param lockStr
	 * @return
     */
	public boolean getOldCompatFlag(String lockStr) {
		try {
			JSONObject jsonObject = new JSONObject(lockStr);
			// getInt throws when error is missing or not a number, which lands in the catch and
			// gives false; any number other than 2, such as 0, gives true.
			int error = jsonObject.getInt("error");
			return error != 2;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @Description: 获取课堂笔记地址
	 * @param obj
	 * @return
     */
	public String getNotebookUrlInfo(SoapObject obj) {
		if (obj.getPropertyCount() == 0)
			return null;
		SoapObject info = (SoapObject) obj.getProperty(0);
		// The value sits two levels down: the first child of the reply, then its first child,
		// whose third property is the URL.
		SoapObject notebookinfo = (SoapObject) info.getProperty(0);
		String notebookUrl = notebookinfo.getProperty(2).toString();
		return notebookUrl;
	}
}
