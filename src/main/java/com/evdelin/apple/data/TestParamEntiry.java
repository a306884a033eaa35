/*
 * Parses only the rtnStatus code and message from a JSON response and ignores any data payload.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class TestParamEntiry extends BaseEntity {
	public String code;
	public String message;

	/**
	 * getJSONObject throws JSONException when rtnStatus is missing or not an object, so such a
	 * response fails here instead of leaving code null.
	 */
	@Override
	public void paser(String data) throws Exception {
		MyLogger.e("TestParamEntiry", "data="+data);
		JSONObject json = new JSONObject(data);
		JSONObject jsonstatus = json.getJSONObject("rtnStatus");
		if (jsonstatus != null) {
			code = jsonstatus.optString("code");
			message = jsonstatus.optString("message");
		}
	}

}
