/*
 * Parses a page of coupons: code and message from rtnStatus, then for code "200" the startId and
 * each result entry, which fastjson turns into a Coupon.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponEntity extends BaseEntity {

    public String code;
    public String message;

    public long startId;

    public List<Coupon> coupons;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CouponEntity", "paser data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // Reset before the code check, so once paser returns normally coupons is never null; any
        // non-200 reply leaves it empty.
        coupons = new ArrayList<>();


        if (!TextUtils.isEmpty(code)) {
            if (code.equals("200")) {
                JSONObject d = r.getJSONObject("data");
                if (d != null) {

                    // A missing startId reads as -1 instead of 0.
                    startId = d.optLong("startId", -1);

                    JSONArray coupons_ja = d.optJSONArray("result");
                    if (coupons_ja != null && coupons_ja.length() != 0) {
                        for (int i = 0; i < coupons_ja.length(); i++) {
                            // Each entry's text form is parsed on its own, so the list keeps the
                            // order of the result array.
                            Coupon coupon = com.alibaba.fastjson.JSONObject.parseObject(coupons_ja.getString(i), Coupon.class);
                            coupons.add(coupon);
                        }
                    }
                }
            }
        }
    }
}
