/*
 * Parses a response whose data value is kept as the text sign, along with code and message from
 * rtnStatus.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class SignEntiry extends BaseEntity {

    public String code;
    public String message;

    public String sign;

    @Override
    public void paser(String data) throws Exception
    {
        MyLogger.e("SignEntiry", "data=" + data);
        JSONObject jobj = new JSONObject(data);

        // sign is read before rtnStatus, so it is already set if getJSONObject throws on a missing
        // rtnStatus.
        sign = jobj.optString("data");

        JSONObject jstatus = jobj.getJSONObject("rtnStatus");

        if(jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }
    }
}
