/*
 * Parses a real-name verification response: code and message from rtnStatus, which must be
 * present, and status from data, which may be absent.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户实名认证状态
 */
public class UserAuthenticationStatusEntity extends BaseEntity implements Serializable {
    public String code;
    public String message;
    public int status;// 0:未实名认证;1:已实名认证

    /**
     * If data is missing, status is not written, so it stays 0 on a new instance or keeps an
     * earlier value; a missing rtnStatus throws JSONException.
     */
    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("UserAuthenticationStatusEntity", "data="+data);
        JSONObject json = new JSONObject(data);
        JSONObject jsonstatus = json.getJSONObject("rtnStatus");
        if (jsonstatus != null) {
            code = jsonstatus.optString("code");
            message = jsonstatus.optString("message");
        }
        JSONObject dataJSON = json.optJSONObject("data");
        if (dataJSON!= null) {
            status=dataJSON.optInt("status",0);
        }

    }
}
