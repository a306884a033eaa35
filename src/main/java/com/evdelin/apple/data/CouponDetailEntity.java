/*
 * Parses a coupon detail reply: code and message come from rtnStatus, and only when code is "200"
 * the whole data object is handed to fastjson to build a Coupon.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.Coupon;

import org.json.JSONObject;

public class CouponDetailEntity extends BaseEntity {

    public String code;
    public String message;

    public Coupon coupon;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CouponDetailEntity", "paser data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // optString returns an empty string for a missing code, which isEmpty catches, so coupon
        // stays null on any non-200 reply.
        if (!TextUtils.isEmpty(code)) {
            if (code.equals("200")) {
                JSONObject d = r.getJSONObject("data");
                if (d != null) {
                    coupon = com.alibaba.fastjson.JSONObject.parseObject(d.toString(), Coupon.class);

                }
            }
        }
    }
}
