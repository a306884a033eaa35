/*
 * Parses a response whose data is a JSON array of city records. paser logs the raw text, reads
 * code and message from rtnStatus, and copies each element's id, mainPic, cityNameCh and
 * cityNameEn into a PubEntity in list.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeEntity extends BaseEntity {
    public ArrayList<PubEntity> list;
    public String code;
    public String message;


    @Override
    public void paser(String data) throws Exception {

        MyLogger.e("HomeEntity paser  data=" + data);
        JSONObject jobj = new JSONObject(data);

        JSONObject jstatus = jobj.getJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }

        // optJSONArray yields null when data is missing or is not an array, and list then keeps
        // its previous value, which is null at first.
        JSONArray jarray = jobj.optJSONArray("data");
        if (jarray != null) {
            list = new ArrayList<PubEntity>();

            for (int i = 0; i < jarray.length(); i++) {
                PubEntity entity = new PubEntity();
                entity.id = jarray.optJSONObject(i).optInt("id");
                entity.mainPic = jarray.optJSONObject(i).optString("mainPic");
                entity.cityNameCh = jarray.optJSONObject(i).optString("cityNameCh");
                entity.cityNameEn = jarray.optJSONObject(i).optString("cityNameEn");
                list.add(entity);
            }
        }
    }


    public class PubEntity {
        public int id;
        public String mainPic;
        public String cityNameCh;
        public String cityNameEn;
    }

}
