/*
 * Keeps code and message from rtnStatus and the raw data value as text, for replies whose payload
 * the caller reads itself.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class DefaultEntity extends BaseEntity {

    public String data;
    public String code;
    public String message;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("DefaultEntity", "paser data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");

            // this. is required because the parameter named data hides the field; a missing data
            // key gives an empty string.
            this.data = r.optString("data");
        }

    }
}
