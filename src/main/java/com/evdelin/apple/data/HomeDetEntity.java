/*
 * Parses a paged JSON response into listing records. paser logs the raw text, reads code and
 * message from rtnStatus, takes data.currentPage, and turns each object in data.result into a
 * PubEntity. Each PubEntity gets its flat fields, the URLs in pictureList, the fields of an
 * optional nested review, and lat and lng from a location object. Missing keys fall back to the
 * org.json defaults: 0 for ints and longs, an empty string for strings and NaN for doubles.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDetEntity extends BaseEntity implements Serializable {
    /**
     * paser assigns a new list only when data.result is an array; otherwise the previous value is
     * kept, which is null at first.
     */
    public ArrayList<PubEntity> list;
    public int page;
    public String code;
    public String message;


    @Override
    public void paser(String data) throws Exception {
        // The log splits data into ten consecutive slices cut at length*k/10, with a newline
        // between them; each slice ends where the next begins, so the whole text is logged. For
        // length 25 the cuts are 0, 2, 5, 7, 10, 12, 15, 17, 20, 22, 25. An empty string gives ten
        // empty slices, and a null data throws NullPointerException before any parsing.
        MyLogger.e("HomeDetEntity", "paser data=" + data.substring(0, data.length() / 10) + "\n"
                + data.substring(data.length() * 1 / 10, data.length() * 2 / 10) + "\n"
                + data.substring(data.length() * 2 / 10, data.length() * 3 / 10) + "\n"
                + data.substring(data.length() * 3 / 10, data.length() * 4 / 10) + "\n"
                + data.substring(data.length() * 4 / 10, data.length() * 5 / 10) + "\n"
                + data.substring(data.length() * 5 / 10, data.length() * 6 / 10) + "\n"
                + data.substring(data.length() * 6 / 10, data.length() * 7 / 10) + "\n"
                + data.substring(data.length() * 7 / 10, data.length() * 8 / 10) + "\n"
                + data.substring(data.length() * 8 / 10, data.length() * 9 / 10) + "\n"
                + data.substring(data.length() * 9 / 10, data.length()));


        JSONObject jobj = new JSONObject(data);
        // getJSONObject throws JSONException when rtnStatus is missing or is not an object, and
        // the exception leaves paser.
        JSONObject jstatus = jobj.getJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }
        // data is read just as strictly, but only after code and message are already set.
        JSONObject jPageObj = jobj.getJSONObject("data");
        if (jPageObj != null) {
            page = jPageObj.optInt("currentPage");
            JSONArray jarrayResult = jPageObj.optJSONArray("result");

            if (jarrayResult != null) {
                list = new ArrayList<PubEntity>();

                // An element of result that is not an object makes optJSONObject(i) return null,
                // and the next call then throws NullPointerException; list keeps the entities
                // added before it.
                for (int i = 0; i < jarrayResult.length(); i++) {
                    PubEntity entity = new PubEntity();
                    entity.id = jarrayResult.optJSONObject(i).optInt("id");
                    entity.ownerPic = jarrayResult.optJSONObject(i).optString("ownerPic");
                    entity.title = jarrayResult.optJSONObject(i).optString("title");
                    entity.cityId = jarrayResult.optJSONObject(i).optInt("cityId");
                    entity.couchType = jarrayResult.optJSONObject(i).optInt("couchType");
                    entity.limitGuestsNum = jarrayResult.optJSONObject(i).optInt("limitGuestsNum");
                    entity.limitNightsNum = jarrayResult.optJSONObject(i).optInt("limitNightsNum");
                    entity.ownerId = jarrayResult.optJSONObject(i).optInt("ownerId");
                    entity.sexLimit = jarrayResult.optJSONObject(i).optInt("sexLimit");
                    entity.address = jarrayResult.optJSONObject(i).optString("address");
                    entity.status = jarrayResult.optJSONObject(i).optInt("status");
                    entity.spaceType = jarrayResult.optJSONObject(i).optInt("spaceType");
                    // price and reviewScore become NaN, not 0, when their keys are absent.
                    entity.price = jarrayResult.optJSONObject(i).optDouble("price");
                    entity.ownerName = jarrayResult.optJSONObject(i).optString("ownerName");
                    entity.trafficInfo = jarrayResult.optJSONObject(i).optString("trafficInfo");
                    entity.amenity = jarrayResult.optJSONObject(i).optString("amenity");
                    entity.description = jarrayResult.optJSONObject(i).optString("description");
                    entity.collectionStatus = jarrayResult.optJSONObject(i).optInt("collectionStatus", 0);
                    // pictureList is created for every entity, so it is empty rather than null
                    // when the key is missing or is not an array.
                    entity.pictureList = new ArrayList<String>();
                    JSONArray jarrayPic = jarrayResult.optJSONObject(i).optJSONArray("pictureList");

                    if (jarrayPic != null) {

                        for (int j = 0; j < jarrayPic.length(); j++) {
                            entity.pictureList.add(jarrayPic.getString(j));
                        }
                    }
                    entity.reviewAmount = jarrayResult.optJSONObject(i).optInt("reviewAmount");
                    entity.reviewScore = jarrayResult.optJSONObject(i).optDouble("reviewScore");

                    // Without a review object, content, fromUserAvatar and fromUserName stay null,
                    // and createTime, orderId and spaceId stay 0.
                    JSONObject jReview = jarrayResult.optJSONObject(i).optJSONObject("review");
                    if (jReview != null) {
                        entity.content = jReview.optString("content");
                        entity.createTime = jReview.optLong("createTime");
                        entity.fromUserAvatar = jReview.optString("fromUserAvatar");
                        entity.fromUserName = jReview.optString("fromUserName");
                        entity.orderId = jReview.optInt("orderId");
                        entity.spaceId = jReview.optInt("spaceId");
                    }
                    // optString returns a nested object as its JSON text, which is parsed again
                    // below. For example, {"lat":31.2,"lng":121.5} gives lat 31.2 and lng 121.5.
                    // Text that starts with a brace but is not valid JSON makes the constructor
                    // throw.
                    String location = jarrayResult.optJSONObject(i).optString("location");
                    // When the key is absent or null, or holds no object, lat and lng stay NaN.
                    JSONObject jLoc = new JSONObject(location.startsWith("{") ? location : "{}");
                    entity.lat = jLoc.optDouble("lat");
                    entity.lng = jLoc.optDouble("lng");
                    list.add(entity);
                }
            }
        }
    }


    /**
     * As a non-static inner class, each instance holds a reference to the HomeDetEntity that
     * created it. It can only be built from an instance, as paser does, and serializing it writes
     * that enclosing object as well.
     */
    public class PubEntity implements Serializable {
        public int id;
        public String ownerPic;
        public String title;
        public int cityId;
        public int couchType;
        public int limitGuestsNum;
        public int limitNightsNum;
        public int ownerId;
        public int sexLimit;
        public String address;
        public int status;
        public int spaceType;
        public String ownerName;
        public double price;
        public double lat;
        public double lng;
        public String trafficInfo;
        public String amenity;
        public String description;
        public ArrayList<String> pictureList;
        public int collectionStatus;

        public int reviewAmount;
        public double reviewScore;

        public int orderId;
        public int spaceId;
        public String content;
        public long createTime;
        public String fromUserName;
        public String fromUserAvatar;
        public String name;
    }
}
