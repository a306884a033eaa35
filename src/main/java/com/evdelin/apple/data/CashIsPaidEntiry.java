/*
 * Parses a payment-status reply into the status code and message, the isPaid flag and, when the
 * data object carries activityDto text, a ShareInfo built from it with fastjson.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.ShareInfo;

import org.json.JSONObject;

public class CashIsPaidEntiry extends BaseEntity {

    public String code;
    public String message;

    public boolean isPaid;

    public ShareInfo shareInfo;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("FeedbackEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        JSONObject data_jo = r.getJSONObject("data");
        if (data_jo != null) {
            // optBoolean yields false when isPaid is absent.
            isPaid = data_jo.optBoolean("isPaid");


            // getString throws if activityDto is absent; an empty value skips the fastjson step
            // and leaves shareInfo null.
            String share_json = data_jo.getString("activityDto");
            if(!TextUtils.isEmpty(share_json)) {
                shareInfo = com.alibaba.fastjson.JSONObject.parseObject(share_json, ShareInfo.class);
            }
        }
    }
}
