/*
 * Parses a city search reply: rtnStatus supplies code and message, and when data is a JSON array
 * each element becomes a SearchCity with its cityNameCh and int id.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySearchEntiry extends BaseEntity {

    public String code;
    public String message;

    public ArrayList<SearchCity> arrayList;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CitySearchEntiry", "data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // The has and instanceof checks let a reply whose data is missing, null or an object pass
        // without error, leaving arrayList null.
        if (r.has("data")) {
            if (r.get("data") instanceof JSONArray) {
                // 使用JSONArray类解析，获取data节点下的数组
                JSONArray data_ja = r.optJSONArray("data");

                if (data_ja != null) {
                    // A data array with no elements gives an empty list, not null.
                    arrayList = new ArrayList<>();

                    int length = data_ja.length();

                    for (int i = 0 ;i < length ;i ++) {
                        SearchCity city = new SearchCity();
                        city.cityNameCh = data_ja.optJSONObject(i).optString("cityNameCh");
                        city.id = data_ja.optJSONObject(i).optInt("id");

                        arrayList.add(city);
                    }
                }
            }
        }

    }


    /**
     * Inner class, so each SearchCity holds a reference to its enclosing CitySearchEntiry.
     */
    public class SearchCity {
        public String cityNameCh;
        public int id;
    }
}
