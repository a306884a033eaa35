/*
 * Parses a share reply into code and message from rtnStatus and, when data holds non-empty
 * activityDto text, a ShareInfo that fastjson builds from it.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.ShareInfo;

import org.json.JSONObject;

public class CommentShareEntity extends BaseEntity {

    public String code;
    public String message;

    public ShareInfo shareInfo;


    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CommentShareEntity", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // optJSONObject returns null for a missing data object, so unlike rtnStatus its absence
        // leaves shareInfo null without an exception.
        JSONObject d = r.optJSONObject("data");

        if (d != null) {
            // getString throws if data exists but has no activityDto key.
            String share_json = d.getString("activityDto");
            if (!TextUtils.isEmpty(share_json)) {
                shareInfo = com.alibaba.fastjson.JSONObject.parseObject(share_json, ShareInfo.class);
            }
        }
    }
}
