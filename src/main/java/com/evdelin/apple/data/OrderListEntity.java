/*
 * Parses one page of orders. rtnStatus gives code and message, data gives currentPage, and each
 * element of data.result is parsed separately by OrderEntity.paser into list.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListEntity extends BaseEntity implements Serializable{

    public String code;
    public String message;

    public int page;

    public ArrayList<OrderEntity> list;

    @Override
    public void paser(String data) throws Exception
    {
        MyLogger.e("OrderListEntity paser data=" + data);
        JSONObject jobj = new JSONObject(data);
        JSONObject jstatus = jobj.getJSONObject("rtnStatus");
        if(jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");
        }

        JSONObject jPageObj = jobj.getJSONObject("data");
        if(jPageObj != null) {
            page = jPageObj.optInt("currentPage");
            JSONArray jarrayResult = jPageObj.optJSONArray("result");
            if(jarrayResult != null) {
                list = new ArrayList<OrderEntity>();

                for(int i = 0; i < jarrayResult.length(); i++) {
                    OrderEntity entity = new OrderEntity();
                    // optString turns the element into its JSON text, which OrderEntity parses
                    // again and logs. Unless the element has its own data object, it goes through
                    // the upper-case layout. A failure in one element leaves list holding only the
                    // orders before it.
                    entity.paser(jarrayResult.optString(i));
                    list.add(entity);
                }
            }
        }
    }

}
