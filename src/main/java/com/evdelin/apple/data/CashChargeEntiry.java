/*
 * Parses a charge reply: the status code and message come from rtnStatus, and the data object is
 * kept both whole, as JSON text, and as its id string.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;

import org.json.JSONObject;

public class CashChargeEntiry extends BaseEntity implements Serializable {

    public String code;
    public String message;

    public String charge;

    public String id;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CashChargeEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // getJSONObject throws when data is absent, so a reply without data leaves paser by
        // exception after code and message are already set.
        JSONObject d = r.getJSONObject("data");
        if (d != null) {
            charge = d.toString();
            id = d.optString("id");
        }
    }
}
