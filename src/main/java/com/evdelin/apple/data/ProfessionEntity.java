/*
 * Parses the profession list answer into a status code and message plus one Profession per "data"
 * entry, each holding its majors in server order.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职业及其专业列表:
 * {"rtnStatus":{"code","message"},"data":[{"profName":"…","majorList":[{"id":1,"majorName":"…"}]}]}
 */
public class ProfessionEntity extends BaseEntity {

    public String code;
    public String message;

    /**
     * Starts empty, and paser only appends to it.
     */
    public List<Profession> list = new ArrayList<Profession>();

    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("ProfessionEntity", "data=" + data);

        JSONObject r = new JSONObject(data);

        // getJSONObject throws when "rtnStatus" is missing, and that exception leaves paser
        // through its throws clause.
        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        // optJSONArray gives null when "data" is missing or is not an array, which leaves list
        // empty; the same holds for each "majorList".
        JSONArray d = r.optJSONArray("data");
        if (d != null) {
            for (int i = 0; i < d.length(); i++) {
                JSONObject p = d.getJSONObject(i);
                Profession profession = new Profession();
                profession.setProfName(p.optString("profName"));
                JSONArray ms = p.optJSONArray("majorList");
                if (ms != null) {
                    for (int j = 0; j < ms.length(); j++) {
                        JSONObject m = ms.getJSONObject(j);
                        Major major = new Major();
                        // getLong requires a numeric "id", so one bad major aborts the whole
                        // parse, while a missing majorName just becomes "".
                        major.setId(m.getLong("id"));
                        major.setMajorName(m.optString("majorName"));
                        profession.getMajorList().add(major);
                    }
                }
                list.add(profession);
            }
        }
    }

    /**
     * 职业
     */
    public static class Profession implements Serializable {

        private String profName;

        private ArrayList<Major> majorList = new ArrayList<Major>();

        public String getProfName() {
            return profName;
        }

        public void setProfName(String profName) {
            this.profName = profName;
        }

        /**
         * Returns the live list; the parser adds majors through it directly.
         */
        public List<Major> getMajorList() {
            return majorList;
        }
    }
}
