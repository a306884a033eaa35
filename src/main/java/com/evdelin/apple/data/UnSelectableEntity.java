/*
 * Checks and lists dates from two maps that key "yyyy-MM" months to arrays of day numbers,
 * acceptedDate and closedDate. paser fills both maps with fastjson. contains tests one date
 * against either map, while getAcceptedDate and getClosedDate expand one map into Date objects
 * through convertToDayList, dropping days before today. paser must run first, since both maps are
 * null until then.
 */
package com.evdelin.apple.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.DateUtils;
import com.evdelin.apple.utils.MyLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 不可预约日期列表
 * 
 */
public class UnSelectableEntity extends BaseEntity {
    public String code;
    public String message;
    public Map<String, JSONArray> acceptedDate;
    public Map<String, JSONArray> closedDate;

    /** 解析返回的json */
    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("UnSelectableEntity", "paser data=" +data);
        JSONObject json = JSONObject.parseObject(data);
        if (json != null) {
            JSONObject jsonstatus = json.getJSONObject("rtnStatus");
            if (jsonstatus != null) {
                code = jsonstatus.getString("code");
                message = jsonstatus.getString("message");
            }
            // Both maps are reset on every parse, so a non-200 code or a missing data or date
            // object leaves them empty rather than null or stale.
            acceptedDate = new HashMap<String, JSONArray>();
            closedDate = new HashMap<String, JSONArray>();
            // The code is compared as the string "200"; any other value skips the data block
            // entirely.
            if (!TextUtils.isEmpty(code) && code.equals("200")) {
                JSONObject dataJSON = json.getJSONObject("data");
                if (dataJSON != null) {
                    // Each sub-object is serialised and parsed again into a HashMap, so the field
                    // gets a plain map keyed by month.
                    if (dataJSON.getJSONObject("acceptedDate")!=null)
                    acceptedDate = com.alibaba.fastjson.JSONObject.parseObject(dataJSON.getJSONObject("acceptedDate").toString(), HashMap.class);
                    if (dataJSON.getJSONObject("closedDate") != null)
                    closedDate = com.alibaba.fastjson.JSONObject.parseObject(dataJSON.getJSONObject("closedDate").toString(), HashMap.class);
                }
            }
        }
    }

    /**
     * Returns true when the date's day of month is listed under its month key in either map, and
     * false for null. For 2016-09-28 the key is "2016-09" and d is 28, so an entry
     * "2016-09":[28,29,30] gives true. Unlike convertToDayList, it does not drop past dates.
     */
    public boolean contains(Date date) { 
        boolean rst = false;
        if (date == null) return rst;
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
        String key = f.format(date);
        rst = (acceptedDate != null && acceptedDate.size() > 0 && acceptedDate.get(key) != null
                && acceptedDate.get(key).contains(d));
        rst = rst || (closedDate != null && closedDate.size() > 0 && closedDate.get(key) != null
                && closedDate.get(key).contains(d));
        return rst;
    }

    public List<Date> getAcceptedDate() {
        return  convertToDayList(this.acceptedDate);
    }

    public List<Date> getClosedDate() {
        return  convertToDayList(this.closedDate);
    }

    /**
     * Expands a month-keyed map into Date values, skipping null, zero or negative days and any day
     * before now; a null or empty map gives an empty list. The order follows the map's iteration,
     * which for the HashMap built in paser is not sorted by month.
     */
    public List<Date> convertToDayList(Map<String, JSONArray> date) {
        List<Date> dateList = new ArrayList<>();

        if (date == null || date.size()==0)
            return dateList;

        Date now = new Date();

        /*
           日期列表 key:年月 value:[]天 eg:"2016-09":[28,29,30]
         */
        for(Iterator iterator = date.entrySet().iterator(); iterator.hasNext();){

            //当前循环的月份
            Map.Entry<String, JSONArray> entry = (Map.Entry<String, JSONArray>) iterator.next();
            String month = entry.getKey();
            // Each key becomes the first day of its month, e.g. "2016-09" becomes 2016-09-01, and
            // each day number is then set on that date.
            Date dateBeg = DateUtils.strToDate("yyyy-MM-dd",month+"-01");
            JSONArray  days = entry.getValue();

            //转换成实际日期
            for(int  i  = 0; i < days.size() ; i++){

                // getInteger yields null for a JSON null, which the next check skips.
                Integer dayItem = days.getInteger(i);

                if (dayItem == null  ||  dayItem <= 0) continue;

                // now is taken once before the loop, so every item is compared with the same
                // instant; an item not after now is still kept when DateUtils.isSameDate matches
                // it with now.
                Date item = DateUtils.setDay(dateBeg, dayItem);

                // 只添加未来日期,不加过去日期
                if (item.compareTo(now) > 0 || DateUtils.isSameDate(now, item))
                    dateList.add(item);
            }
        }

        return  dateList;
    }
}
