/*
 * Parses a user-profile response into public fields, reading rtnStatus and data with optJSONObject
 * so that either may be absent without an exception; fields from an absent object keep their
 * earlier values.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class UserInfoEntity extends BaseEntity {
	public String code;
	public String message;
	/**
	 * Filled from the userToken key, not from a key named ut.
	 */
	public String ut;
	public String avatar;
	/**
	 * Stored exactly as the JSON number, with no date conversion; 0 when absent.
	 */
	public long birthday;// 出生年月
	public int id;
	public String name;// 姓名
	public String school;// 学校
	public int sex;// 1 男 2女
	public int userType; // 1：普通注册用户
				// 2：内部员工
				// 3：机构用户
				// 4：代理商
	public int isNewUser; // 0 老用户， 1新用户

	@Override
	public void paser(String data) throws Exception {
		MyLogger.e("UserInfoEntity paser data=" + data);

		JSONObject json = new JSONObject(data);
		// 状态
		JSONObject jsonstatus = json.optJSONObject("rtnStatus");
		if (jsonstatus != null) {
			code = jsonstatus.optString("code");
			message = jsonstatus.optString("message");
		}
		// 用户资料
		JSONObject dataJSON = json.optJSONObject("data");
		if (dataJSON != null) {
			// ut
			ut = dataJSON.optString("userToken");
			// 头像：用户头像访问路径地址的字符串
			avatar = dataJSON.optString("avatar");
			// 生日
			birthday = dataJSON.optLong("birthday");
			// 用户id
			id = dataJSON.optInt("id");
			// 用户姓名
			name = dataJSON.optString("name");
			// 学校
			school = dataJSON.optString("school");
			// 性别 1为男 2女
			sex = dataJSON.optInt("sex");
			// A missing userType reads as 0, which is none of the listed types, while a missing
			// isNewUser reads as 0, the same as an old user.
			userType = dataJSON.optInt("userType");
			// 0 老用户， 1新用户
			isNewUser = dataJSON.optInt("isNewUser");
		}
	}
}
