/*
 * Parses a JSON response for one space into public fields: code and message from rtnStatus, the
 * listing, owner, location and rating fields from data, and one review from data.review. All the
 * work is in paser, which writes a group of fields only when its source object is present, so
 * fields from an earlier parse survive when rtnStatus, data or review is missing. Missing keys
 * fall back to org.json defaults: 0 for ints, an empty string for strings and NaN for doubles.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;
import com.evdelin.apple.vo.ShareInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpaceEntity extends BaseEntity implements Serializable {
	public String code;
	public String message;
	public double lat;
	public double lng;
	public int couchType;
	public int limitNightsNum;
	public int limitGuestsNum;
	public int sexLimit;
	public int ownerId;
	public int spaceType;
	public String ownerName;
	public int status;
	public String trafficInfo;
	public String location;
	public String address;
	public String ownerPic;
	public String description;
	public int age;
	public int sex;
	public String major;
	public String profession;
	public String title;
	public double price;
	public int cityId;
	public String cityName;
	// 0未收藏，1已收藏
	public int collectionStatus;
	public String amenity;
	public int userIdentificationStatus;
	/**
	 * Filled only when data holds a pictureList array; otherwise it stays null or keeps an earlier
	 * list, so readers must null-check it.
	 */
	public ArrayList<String> pictureList;
	public int id;
	public int reviewAmount;
	public double reviewScore;
	/**
	 * Holds the same pictureList entries as pictureList, read with optString instead of getString.
	 */
	public ArrayList<String> picList;
	public String content;
	public long createTime;
	public String fromUserAvatar;
	public String fromUserName;
	public int orderId;
	public int spaceId;
	/**
	 * Built by fastjson from the activityDto text; stays null when that key is absent or empty.
	 */
	public ShareInfo shareInfo;


	/**
	 * Throws when data is not a JSON object, or when location starts with '{' but is not valid
	 * JSON; fields assigned before the failure keep their new values.
	 */
	@Override
	public void paser(String data) throws Exception {
		MyLogger.e("SpaceEntity paser data=" + data);
		JSONObject json = new JSONObject(data);
		JSONObject jsonStatus = json.optJSONObject("rtnStatus");
		if (jsonStatus != null) {
			code = jsonStatus.optString("code");
			message = jsonStatus.optString("message");
		}
		JSONObject dataJSON = json.optJSONObject("data");
		if (dataJSON != null) {
			couchType = dataJSON.optInt("couchType");
			id = dataJSON.optInt("id");
			limitNightsNum = dataJSON.optInt("limitNightsNum");
			limitGuestsNum = dataJSON.optInt("limitGuestsNum");
			sexLimit = dataJSON.optInt("sexLimit");
			spaceType = dataJSON.optInt("spaceType");
			status = dataJSON.optInt("status");
			trafficInfo = dataJSON.optString("trafficInfo");
			description = dataJSON.optString("description");
			location = dataJSON.optString("location");
			address = dataJSON.optString("address", "");
			ownerPic = dataJSON.optString("ownerPic");
			age = dataJSON.optInt("age");
			sex = dataJSON.optInt("sex");
			major = dataJSON.optString("major");
			profession = dataJSON.optString("profession");
			title = dataJSON.optString("title");
			// A missing price becomes NaN rather than 0, so a check such as price > 0 is false for
			// it; reviewScore behaves the same way.
			price = dataJSON.optDouble("price");
			cityId = dataJSON.optInt("cityId");
			cityName = dataJSON.optString("cityName");
			collectionStatus = dataJSON.optInt("collectionStatus");
			userIdentificationStatus = dataJSON
					.optInt("userIdentificationStatus");
			JSONArray pictureJSON = dataJSON.optJSONArray("pictureList");
			if (pictureJSON != null) {
				pictureList = new ArrayList<String>();
				for (int j = 0; j < pictureJSON.length(); j++) {
					pictureList.add(pictureJSON.getString(j));
				}
			}
			// This local shadows the location field, which keeps the raw text, while this copy is
			// parsed for coordinates, e.g. {"lat":31.2,"lng":121.4} gives lat 31.2 and lng 121.4.
			String location = dataJSON.optString("location");
			// If location is absent or is not a JSON object, lat and lng become NaN.
			JSONObject locJSON = new JSONObject(location.startsWith("{") ? location : "{}");
			lat = locJSON.optDouble("lat");
			lng = locJSON.optDouble("lng");
			ownerId = dataJSON.optInt("ownerId");
			ownerName = dataJSON.optString("ownerName");
			amenity = dataJSON.optString("amenity");
			reviewAmount = dataJSON.optInt("reviewAmount");
			reviewScore = dataJSON.optDouble("reviewScore");
			JSONArray picJSON = dataJSON.optJSONArray("pictureList");
			if (picJSON != null) {
				picList = new ArrayList<String>();
				for (int i = 0; i < picJSON.length(); i++) {
					picList.add(picJSON.optString(i));
				}
			}
			// optString returns the nested object's JSON text when activityDto is an object, and
			// an empty string when it is absent, which the isEmpty check skips.
			String activityDto = dataJSON.optString("activityDto");
			if(!TextUtils.isEmpty(activityDto)){
				shareInfo = com.alibaba.fastjson.JSONObject.parseObject(activityDto, ShareInfo.class);
			}
		}
		// The review is read from inside data, so a response without data leaves every review
		// field untouched.
		JSONObject review = dataJSON != null ? dataJSON.optJSONObject("review") : null;
		if (review != null) {
			content = review.optString("content");
			createTime = review.optLong("createTime");
			fromUserAvatar = review.optString("fromUserAvatar");
			fromUserName = review.optString("fromUserName");
			orderId = review.optInt("orderId");
			spaceId = review.optInt("spaceId");
		}
	}
}
