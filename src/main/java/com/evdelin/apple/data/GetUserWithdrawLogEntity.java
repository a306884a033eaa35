/*
 * Parses a page of withdrawal log entries: code and message from rtnStatus, then the startId and
 * one MoneyGetInfo per result entry from the data object.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserWithdrawLogEntity extends BaseEntity implements Serializable {
    public String code;
    public String message;

    public long startId;
    public ArrayList<MoneyGetInfo> list;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("GetUserWithdrawLogEntity", "paser data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        JSONObject d = r.getJSONObject("data");
        if (d != null) {
            // A missing startId reads as -1 instead of 0.
            startId = d.optLong("startId", -1);

            JSONArray res = d.optJSONArray("result");
            if (res != null) {
                // list stays null when result is absent; each call builds a new list rather than
                // adding to a previous one.
                list = new ArrayList<MoneyGetInfo>();
                for (int i = 0; i < res.length(); i++) {
                    MoneyGetInfo entity = new MoneyGetInfo();
                    // getJSONObject throws for a non-object entry; inside an entry, a missing
                    // amount, incomeFlag or createTime reads as 0 and a missing desc as an empty
                    // string.
                    entity.amount = res.getJSONObject(i).optInt("amount");
                    entity.createTime = res.getJSONObject(i).optLong("createTime");
                    entity.desc = res.getJSONObject(i).optString("desc");
                    entity.incomeFlag = res.getJSONObject(i).optInt("incomeFlag");
                    list.add(entity);
                }
            }
        }

    }


    /**
     * Serializable like its outer class; as an inner class it also holds a reference to the
     * GetUserWithdrawLogEntity that built it, so serializing one entry writes that outer object
     * too.
     */
    public class MoneyGetInfo implements Serializable {
        /**
         * 收支类型
         */
        public int incomeFlag;
        /**
         * 收支描述
         */
        public String desc;
        /**
         * 时间
         */
        public long createTime;
        /**
         * 金额
         */
        public int amount;
    }
}
