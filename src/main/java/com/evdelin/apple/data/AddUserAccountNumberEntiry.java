/*
 * Reads a server reply whose only used part is the rtnStatus object, copying its code and message
 * into public fields for the caller to check after paser returns.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class AddUserAccountNumberEntiry extends BaseEntity {

    public String code;
    public String message;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("AddUserAccountNumberEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }
    }
}
