/*
 * Parses the reply to completing a space, keeping code and message from rtnStatus and the id from
 * the data object as spaceId.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class CompleteSpaceEntiry extends BaseEntity {

    public String code;
    public String message;

    public int spaceId;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CompleteSpaceEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        JSONObject d = r.getJSONObject("data");

        if (d != null) {
            // optInt gives 0 when id is absent, so 0 marks a reply with no id.
            spaceId = d.optInt("id");
        }
    }
}
