/*
 * Parses a login response. code and message come from rtnStatus, and data decides what ut holds.
 * When isNewUser is 0, ut and the profile fields come from data.userInfo; otherwise ut takes
 * data.authCode and the profile fields keep their defaults.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

public class LoginEntity extends BaseEntity {

    public String ut;
    public String code;
    public String message;
    public String avatar;
    public long birthday;
    public int id;
    public String name;
    public int sex;
    public String school;
    public int isNewUser;

    @Override
    public void paser(String data) throws Exception {

        // the response carries the user token, so it is not logged
        MyLogger.e("LoginEntity paser");
        JSONObject jobj = new JSONObject(data);
        // optJSONObject returns null for a missing or non-object value, so a response without
        // rtnStatus or data leaves these fields unset instead of throwing.
        JSONObject jstatus = jobj.optJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }

        JSONObject dataJSON = jobj.optJSONObject("data");
        if (dataJSON != null) {

            isNewUser = dataJSON.optInt("isNewUser");
            // A missing isNewUser also reads as 0, so such a response takes this branch.
            if(isNewUser == 0) {
                JSONObject userJSON = dataJSON.optJSONObject("userInfo");
                if (userJSON != null) {
                    ut = userJSON.optString("userToken");
                    avatar = userJSON.optString("avatar");
                    birthday = userJSON.optLong("birthday");
                    id = userJSON.optInt("id");
                    name = userJSON.optString("name");
                    school = userJSON.optString("school");
                    sex = userJSON.optInt("sex");
                }
            }else {
                ut = dataJSON.optString("authCode");
            }
        }
    }


}
