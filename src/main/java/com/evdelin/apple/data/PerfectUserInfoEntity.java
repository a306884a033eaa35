/*
 * Parses a response that carries only a status, logging the raw text and copying code and message
 * from rtnStatus; getJSONObject throws JSONException when rtnStatus is missing.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class PerfectUserInfoEntity extends BaseEntity {


    public String code;
    public String message;


    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("PerfectUserInfoEntity", "data=" + data);
        JSONObject jobj = new JSONObject(data);

        JSONObject jstatus = jobj.getJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }
    }
}
