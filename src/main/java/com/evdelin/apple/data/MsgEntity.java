/*
 * Parses a response whose payload is kept as text: code and message come from rtnStatus, and the
 * data value goes into result.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class MsgEntity extends BaseEntity {

    public String result;
    public String code;
    public String message;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("MsgEntity paser data=" + data);
        JSONObject jobj = new JSONObject(data);
        JSONObject jstatus = jobj.getJSONObject("rtnStatus");

        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }

        // optString gives an object or array as its JSON text, and an empty string when data is
        // missing.
        result = jobj.optString("data");

    }
}
