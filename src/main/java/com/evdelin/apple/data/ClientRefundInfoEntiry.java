/*
 * Parses a refund-info reply: after code and message from rtnStatus, it copies the user and owner
 * details and the amount and day counts from the data object into flat public fields.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class ClientRefundInfoEntiry extends BaseEntity {

    public String code;
    public String message;

    public int endUserId;
    public int notLiveDays;
    public int actualPaidAmount;
    public int deductibleAmount;
    public int consumptionAmount;
    public int refundAmount;
    public int spacePrice;

    public String userName;

    public int ownerId;
    public String ownerName;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("ClientRefundInfoEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // getJSONObject throws if data is absent, after code and message have already been set.
        JSONObject d = r.getJSONObject("data");
        // optInt and optString give 0 and an empty string for any absent key, so a sparse data
        // object still parses and leaves those amounts at 0.
        if (d != null) {
            endUserId = d.optInt("endUserId");
            notLiveDays = d.optInt("notLiveDays");
            actualPaidAmount = d.optInt("actualPaidAmount");
            deductibleAmount = d.optInt("deductibleAmount");
            consumptionAmount = d.optInt("consumptionAmount");
            refundAmount = d.optInt("refundAmount");
            spacePrice = d.optInt("spacePrice");
            userName = d.optString("userName");
            ownerId = d.optInt("ownerId");
            ownerName = d.optString("ownerName");
        }
    }
}
