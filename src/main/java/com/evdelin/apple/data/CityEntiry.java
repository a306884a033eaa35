/*
 * Parses a city list reply: code and message come from rtnStatus, and only when code is "200" each
 * element of the data array becomes a City with its id and cityNameCh.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.vo.City;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityEntiry extends BaseEntity {

    public String code;
    public String message;

    public List<City> cityList = new ArrayList<>();

    @Override
    public void paser(String data) throws Exception {
        JSONObject r = new JSONObject(data);
        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");

            if (code != null) {
                // Any other code, or an empty one, leaves cityList empty rather than null, since
                // the list is created with the object.
                if (code.equals("200")) {
                    // 成功，解析数据
                    JSONArray d = r.getJSONArray("data");

                    if (d != null) {
                        for (int i = 0; i < d.length(); i++) {
                            City city = new City();
                            // getLong and getString throw when an element lacks id or cityNameCh,
                            // ending the parse with the cities read so far already in cityList.
                            city.setCityId(d.getJSONObject(i).getLong("id"));
                            city.setCityNameCh(d.getJSONObject(i).getString("cityNameCh"));
                            cityList.add(city);
                        }
                    }
                }
            }
        }
    }
}
