/*
 * Parses one page of comments: code and message from rtnStatus, the page counters from the data
 * object, and one Comment per entry of its result array with text, sender name, avatar and
 * creation time.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentEntiry extends BaseEntity {

    public String code;
    public String message;

    public int page;
    public int pageSize;
    public int totalNum;
    public int totalPageNum;
    public ArrayList<Comment> list;

    @Override
    public void paser(String data) throws Exception {

        MyLogger.e("CommentEntiry paser data=" + data);

        JSONObject r = new JSONObject(data);

        JSONObject rs = r.getJSONObject("rtnStatus");
        if (rs != null) {
            code = rs.optString("code");
            message = rs.optString("message");
        }

        JSONObject d = r.getJSONObject("data");
        if (d != null) {
            // Each counter falls back to 0 when its key is absent, so a reply without paging keys
            // looks like page 0 of 0 pages.
            page = d.optInt("currentPage");
            pageSize = d.optInt("pageSize");
            totalNum = d.optInt("totalNum");
            totalPageNum = d.optInt("totalPageNum");

            JSONArray res = d.optJSONArray("result");
            if (res != null) {
                // list stays null when result is absent and is a fresh list on every call,
                // replacing any earlier page.
                list = new ArrayList<Comment>();
                for (int i = 0; i < res.length(); i++) {
                    Comment entity = new Comment();
                    // getJSONObject throws when an entry is not an object; the fields inside use
                    // opt reads, so a missing content yields an empty string and a missing
                    // createTime yields 0.
                    entity.content = res.getJSONObject(i).optString("content");
                    entity.fromUserName = res.getJSONObject(i).optString("fromUserName");
                    entity.fromUserAvatar = res.getJSONObject(i).optString("fromUserAvatar");
                    entity.createTime = res.getJSONObject(i).optLong("createTime");

                    list.add(entity);
                }
            }
        }
    }

    /**
     * Inner class, so every Comment keeps a reference to the CommentEntiry that built it.
     */
    public class Comment {
        public String content;
        public String fromUserName;
        public String fromUserAvatar;
        public long createTime;
    }
}
