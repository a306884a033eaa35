/*
 * Holds one order and fills it from either of two JSON layouts. When the text has a data object,
 * paser reads camelCase keys from it, the user fields from data.owner, and shareInfo from
 * data.activityDto through fastjson. Otherwise it reads upper-case keys from the top level. toMap
 * writes the fields back under those upper-case keys, matching the second layout.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.ShareInfo;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class OrderEntity extends BaseEntity implements Serializable {

    public String code;
    public String message;

    public double amount;
    public int activityFlag;
    public double actualPaidAmount;
    public long checkInDate;
    public long checkOutDate;
    public String convId;
    public long createTime;
    /**
     * -1 marks a status not yet read. The flat branch keeps -1 when ORDERSTATUS is absent, but the
     * nested branch gets 0 from optInt.
     */
    public int status = -1;
    public int endUserId;
    public int guestNum;
    public String avatar;
    public int ownerId;
    public int orderId;
    public String name;
    /**
     * MSG, MSGTIMESTAMP and reviewflag are set only by the flat branch; in the nested branch,
     * USERID comes from owner.id.
     */
    public int USERID;
    public String MSG;
    public long MSGTIMESTAMP;
    public int identify;
    public int spaceId;
    public int reviewflag;
    public int replyFlag;
    public int cancelType;
    public ShareInfo shareInfo;

    @Override
    public void paser(String data) throws Exception {

        MyLogger.e("OrderEntry", "data=" + data);
        JSONObject jobj = new JSONObject(data);
        // optJSONObject is used, so a missing rtnStatus leaves code and message null and parsing
        // continues.
        JSONObject jstatus = jobj.optJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }

        // A null here, from a missing or non-object data value, selects the flat upper-case layout
        // below.
        JSONObject json = jobj.optJSONObject("data");

        if (json != null) {
            cancelType = json.optInt("cancelType");
            // The amounts fall back to 0 instead of NaN when absent.
            amount = json.optDouble("amount", 0);
            actualPaidAmount = json.optDouble("actualPaidAmount", 0);
            activityFlag = json.optInt("activityFlag");
            checkInDate = json.optLong("checkInDate");
            checkOutDate = json.optLong("checkOutDate");
            convId = json.optString("convId");
            createTime = json.optLong("createTime");
            status = json.optInt("status");
            endUserId = json.optInt("endUserId");
            guestNum = json.optInt("guestNum");
            spaceId = json.optInt("spaceId");
            ownerId = json.optInt("ownerId");

            orderId = json.optInt("orderId");
            // replyFlag falls back to -1 in both layouts.
            replyFlag = json.optInt("replyFlag", -1);

            JSONObject jownerObj = json.optJSONObject("owner");
            if (jownerObj != null) {
                avatar = jownerObj.optString("avatar");
                name = jownerObj.optString("name");
                USERID = jownerObj.optInt("id");
                identify = jownerObj.optInt("userIdentificationStatus");
            }

            // When activityDto holds an object, it arrives as JSON text and fastjson maps it onto
            // ShareInfo. A missing key yields an empty string, and shareInfo then stays null.
            String shareInfoStr = json.optString("activityDto");
            if(!TextUtils.isEmpty(shareInfoStr)) {
                shareInfo = com.alibaba.fastjson.JSONObject.parseObject(shareInfoStr, ShareInfo.class);
            }

        } else {
            amount = jobj.optDouble("AMOUNT", 0);
            actualPaidAmount = jobj.optDouble("ACTUALPAIDAMOUNT", 0);
            activityFlag = jobj.optInt("ACTIVITYFLAG");
            checkInDate = jobj.optLong("CHECKINDATE");
            checkOutDate = jobj.optLong("CHECKOUTDATE");
            convId = jobj.optString("CONVID");
            createTime = jobj.optLong("CREATETIME");
            status = jobj.optInt("ORDERSTATUS", -1);

            guestNum = jobj.optInt("GUESTNUM");
            avatar = jobj.optString("USERPIC");
            ownerId = jobj.optInt("OWNERID");
            name = jobj.optString("USERNAME");
            USERID = jobj.optInt("USERID");
            orderId = jobj.optInt("ORDERID");

            MSG = jobj.optString("MSG");
            MSGTIMESTAMP = jobj.optLong("MSGTIMESTAMP");
            reviewflag = jobj.optInt("REVIEWFLAG");
            identify = jobj.optInt("USERIDENTIFY");
            replyFlag = jobj.optInt("REPLYFLAG", -1);
            spaceId = jobj.optInt("SPACEID");
        }
    }

    /**
     * description :转换未map
     *
     * @return map
     */
    public HashMap<String, Object> toMap() {

        // Values are boxed by type: Double for the amounts, Long for dates and timestamps, Integer
        // for ids and flags, and String for the rest. cancelType, endUserId and shareInfo are not
        // included in the map.
        HashMap<String, Object> objectHashMap = new HashMap<String, Object>();

        objectHashMap.put("AMOUNT", amount);
        objectHashMap.put("CHECKINDATE", checkInDate);
        objectHashMap.put("CHECKOUTDATE", checkOutDate);
        objectHashMap.put("CONVID", convId);
        objectHashMap.put("CREATETIME", createTime);
        objectHashMap.put("ORDERSTATUS", status);

        objectHashMap.put("GUESTNUM", guestNum);
        objectHashMap.put("USERPIC", avatar);
        objectHashMap.put("OWNERID", ownerId);
        objectHashMap.put("USERNAME", name);
        objectHashMap.put("USERID", USERID);
        objectHashMap.put("ORDERID", orderId);

        objectHashMap.put("MSG", MSG);
        objectHashMap.put("MSGTIMESTAMP", MSGTIMESTAMP);
        objectHashMap.put("USERIDENTIFY", identify);
        objectHashMap.put("ACTUALPAIDAMOUNT", actualPaidAmount);
        objectHashMap.put("ACTIVITYFLAG", activityFlag);
        objectHashMap.put("REVIEWFLAG", reviewflag);
        objectHashMap.put("REPLYFLAG", replyFlag);
        objectHashMap.put("SPACEID", spaceId);

        return objectHashMap;
    }

}
