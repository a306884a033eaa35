/*
 * Parses a user profile response. code and message come from rtnStatus, the profile fields come
 * from data, and the review fields come from an optional data.review object. Missing keys fall
 * back to 0, an empty string or NaN, except majorId, cityId and spaceid_my, which fall back to -1.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;

import org.json.JSONObject;

public class PersonEntity extends BaseEntity implements Serializable {

    public String ut;
    public String code;
    public String message;
    public String avatar;
    public long birthday;
    public int id;
    public String name;
    public int sex;
    public String school;
    public String about;
    public String cityName;
    public String profession;
    public int userType;
    /**
     * The review count is read as an int and the score as a double.
     */
    public int reviewAmount;
    public double reviewScore;

    public String major;
    public long majorId;
    public String city;
    public int cityId;
    /**
     * spaceid_my holds data.spaceId, while spaceId below holds review.spaceId. spaceid_my is -1
     * when data has no spaceId.
     */
    public int spaceid_my;


    public int userIdentificationStatus;
    public int couponCount;

    public String content;
    public long createTime;
    public int orderId;
    public int spaceId;
    public String fromUserName;
    public String fromUserAvatar;

    public int isNewUser;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("PersonEntity paser  data = " + data);
        JSONObject jobj = new JSONObject(data);

        // optJSONObject keeps a response without rtnStatus or data from throwing; the fields then
        // stay at their initial values.
        JSONObject jstatus = jobj.optJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }

        JSONObject dataJSON = jobj.optJSONObject("data");
        if (dataJSON != null) {
            avatar = dataJSON.optString("avatar");
            birthday = dataJSON.optLong("birthday");
            id = dataJSON.optInt("id");
            name = dataJSON.optString("name");
            school = dataJSON.optString("school");
            // The same city value is copied into both cityName and city.
            cityName = dataJSON.optString("city");
            about = dataJSON.optString("description");
            profession = dataJSON.optString("profession");

            major = dataJSON.optString("major");
            // The -1 fallback keeps an absent majorId or cityId apart from an id of 0.
            majorId = dataJSON.optLong("majorId", -1);
            city = dataJSON.optString("city");
            cityId = dataJSON.optInt("cityId", -1);

            sex = dataJSON.optInt("sex");
            spaceid_my = dataJSON.optInt("spaceId", -1);
            userType = dataJSON.optInt("userType");
            reviewAmount = dataJSON.optInt("reviewAmount");
            // reviewScore is NaN when absent.
            reviewScore = dataJSON.optDouble("reviewScore");
            userIdentificationStatus = dataJSON.optInt("userIdentificationStatus");
            couponCount = dataJSON.optInt("couponCount");

            JSONObject jreview = dataJSON.optJSONObject("review");
            // Without a review object, the review fields stay null or 0.
            if (jreview != null) {
                content = jreview.optString("content");
                createTime = jreview.optLong("createTime");
                fromUserAvatar = jreview.optString("fromUserAvatar");
                fromUserName = jreview.optString("fromUserName");
                orderId = jreview.optInt("orderId");
                spaceId = jreview.optInt("spaceId");
            }
        }
    }
}
