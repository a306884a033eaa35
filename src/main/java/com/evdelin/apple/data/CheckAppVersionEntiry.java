/*
 * Parses a version-check reply: rtnStatus gives code and message, and the data object gives the
 * latest version, the client URL, the update type and a list of update notes as strings.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckAppVersionEntiry extends BaseEntity {

    public String code;
    public String message;

    public String latestVersion;
    public String clientUrl;
    /** 更新类型，缺省为 1 */
    public int updateType;

    /**
     * Created with the object and only appended to, so calling paser twice on one instance adds
     * the notes twice.
     */
    public ArrayList<String> updateInfo = new ArrayList<>();


    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CheckAppVersionEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        JSONObject d = r.getJSONObject("data");
        if (d != null) {
            latestVersion = d.optString("latestVersion");
            clientUrl = d.optString("clientUrl");
            updateType = d.optInt("updateType", 1);

            JSONArray updateInfo_ja = d.optJSONArray("updateInfo");
            if (updateInfo_ja != null) {
                int length = updateInfo_ja.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        // Each array element is turned into text by concatenation, so ["fix", 2]
                        // gives "fix" and "2", and a JSON null becomes "null".
                        updateInfo.add(updateInfo_ja.get(i) + "");
                    }
                }
            }
        }
    }
}
