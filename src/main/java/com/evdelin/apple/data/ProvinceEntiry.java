/*
 * Parses a list of provinces. When rtnStatus.code is 200, it appends a Province with the id and
 * provinceNameCh of each element of data to provinceList.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.vo.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProvinceEntiry extends BaseEntity {

    public String code;
    public String message;
    /**
     * provinceList is created once and only appended to, so calling paser twice on one instance
     * doubles the entries.
     */
    public List<Province> provinceList = new ArrayList<Province>();

    @Override
    public void paser(String data) throws Exception {
        JSONObject jobj = new JSONObject(data);
        JSONObject jstatus = jobj.getJSONObject("rtnStatus");

        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");

            if (null != code && code.equals("200")) {
                JSONArray jdata = jobj.getJSONArray("data");
                if (null != jdata) {
                    for (int i = 0; i < jdata.length(); i++) {
                        Province province = new Province();
                        // getJSONArray, getJSONObject, getLong and getString are strict. A missing
                        // id or name throws JSONException and leaves the provinces read so far in
                        // the list.
                        province.setProvinceId(jdata.getJSONObject(i).getLong("id"));
                        province.setProvinceNameCh(jdata.getJSONObject(i).getString("provinceNameCh"));
                        provinceList.add(province);
                    }
                }
            }
        }
    }

}
