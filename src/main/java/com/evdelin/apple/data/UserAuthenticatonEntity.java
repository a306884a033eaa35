/*
 * Holds the answer to the identity-verification submit, reading only the status code and message
 * from it. The data to send lives in a nested UserAuthenticatonVo that callers fill through
 * getUserAuthenticatonVo.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import org.json.JSONObject;

/**
 * 实名认证提交 (100022)。请求体由 UserAuthenticatonVo 经 fastjson 生成，
 * 返回只读 {"rtnStatus":{"code","message"}}
 */
public class UserAuthenticatonEntity extends BaseEntity {

    public String code;
    public String message;

    /**
     * Created once with the entity, so the getter never returns null and callers fill the fields
     * in place.
     */
    private UserAuthenticatonVo userAuthenticatonVo = new UserAuthenticatonVo();

    public UserAuthenticatonVo getUserAuthenticatonVo() {
        return userAuthenticatonVo;
    }

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("UserAuthenticatonEntity", "data=" + data);

        JSONObject r = new JSONObject(data);

        // getJSONObject throws when "rtnStatus" is missing; the exception leaves paser through its
        // throws clause.
        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }
    }

    /**
     * 认证信息: {"idNumber","realName","idPicture","userToken","type"}
     */
    public static class UserAuthenticatonVo {

        /**
         * type is an int and reads 0 until setType runs; the string fields stay null until their
         * setters run.
         */
        private String idNumber;
        private String realName;
        private String idPicture;
        private String userToken;
        private int type;

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdPicture() {
            return idPicture;
        }

        public void setIdPicture(String idPicture) {
            this.idPicture = idPicture;
        }

        public String getUserToken() {
            return userToken;
        }

        public void setUserToken(String userToken) {
            this.userToken = userToken;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
