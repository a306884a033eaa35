/*
 * Parses a JSON reply and keeps only the code and message from its rtnStatus object.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class ApplyWithdrawEntiry extends BaseEntity {

    public String code;
    public String message;

    public boolean isPaid;


    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("ApplyWithdrawEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        // getJSONObject throws when rtnStatus is missing, so such a reply ends paser with an
        // exception instead of leaving code null.
        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }
    }
}
