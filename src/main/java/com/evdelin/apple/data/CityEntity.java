/*
 * Parses a paged city reply into the current page number and a list of nested City holders, each
 * carrying an int id and the cityNameCh text. The status code and message come from rtnStatus as
 * in the other reply classes.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityEntity extends BaseEntity implements Serializable {
    public String code;
    public String message;

    public int page;
    public ArrayList<City> list;

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("CityEntity paser data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        JSONObject d = r.getJSONObject("data");
        if (d != null) {
            // optInt gives 0 when currentPage is absent.
            page = d.optInt("currentPage");
            JSONArray res = d.optJSONArray("result");
            if (res != null) {
                // list stays null when data has no result array, so callers have to tell a missing
                // list from an empty one.
                list = new ArrayList<City>();
                for (int i = 0; i < res.length(); i++) {
                    City entity = new City();
                    entity.id = res.optJSONObject(i).optInt("id");
                    entity.cityNameCh = res.optJSONObject(i).optString("cityNameCh");

                    list.add(entity);
                }
            }
        }

    }


    /**
     * Inner, not static, so each City holds a reference to the CityEntity that created it.
     */
    public class City {
        public int id;
        public String cityNameCh;
    }
}
