/*
 * Parses a response into banners, recommended cities, hot cities and a flat index of searchable
 * cities. paser reads rtnStatus and data, fills bannerArrayList from topBanner, and fills
 * recommendCity and hotCity from the arrays of the same names. It then passes searchCity to
 * paserListCity, which recurses through nested city arrays and records each leaf in cityMap and
 * citySB.
 */
package com.evdelin.apple.data;

import com.apple.common.BaseEntity;
import com.evdelin.apple.utils.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainEntiry extends BaseEntity {
    public ArrayList<Banner> bannerArrayList;
    public ArrayList<RecommendCity> recommendCity;
    public ArrayList<HotCity> hotCity;

    /**
     * citySB and cityMap are created once with the object and paser only appends to them, so
     * parsing twice on the same instance repeats names in citySB.
     */
    public StringBuilder citySB = new StringBuilder();
    public HashMap<String, Integer> cityMap = new HashMap<String, Integer>();

    public String code;
    public String message;


    @Override
    public void paser(String data) throws Exception {
        MyLogger.e("MainEntiry", "data=" + data);

        JSONObject jobj = new JSONObject(data);
        JSONObject jstatus = jobj.getJSONObject("rtnStatus");
        if (jstatus != null) {
            code = jstatus.optString("code");
            message = jstatus.optString("message");

        }
        // getJSONObject throws JSONException when data is missing or is not an object, after code
        // and message have been set.
        JSONObject json = jobj.getJSONObject("data");

        // The has and instanceof checks skip topBanner when it holds something other than an
        // array, such as a string. recommendCity relies on optJSONArray returning null in the same
        // case, and the list then stays null.
        if (json.has("topBanner") && json.get("topBanner") instanceof JSONArray) {
            JSONArray banberJSON = json.optJSONArray("topBanner");

            if (banberJSON != null) {
                bannerArrayList = new ArrayList<Banner>();
                for (int i = 0; i < banberJSON.length(); i++) {
                    Banner banner = new Banner();

                    banner.title = banberJSON.optJSONObject(i).optString("advTitle");
                    banner.pic = banberJSON.optJSONObject(i).optString("advPic");
                    banner.url = banberJSON.optJSONObject(i).optString("advUrl");
                    bannerArrayList.add(banner);
                }
            }
        }


        JSONArray jarray = json.optJSONArray("recommendCity");

        if (jarray != null) {
            recommendCity = new ArrayList<RecommendCity>();

            for (int i = 0; i < jarray.length(); i++) {
                RecommendCity entity = new RecommendCity();
                entity.id = jarray.optJSONObject(i).optInt("id");
                entity.mainPic = jarray.optJSONObject(i).optString("mainPic");
                entity.cityNameCh = jarray.optJSONObject(i).optString("cityNameCh");
                entity.cityNameEn = jarray.optJSONObject(i).optString("cityNameEn");

                recommendCity.add(entity);
            }
        }

        if (json.has("hotCity") && json.get("hotCity") instanceof JSONArray) {
            JSONArray hotCityJSON = json.optJSONArray("hotCity");

            if (hotCityJSON != null) {
                hotCity = new ArrayList<HotCity>();
                for (int i = 0; i < hotCityJSON.length(); i++) {
                    HotCity city = new HotCity();
                    city.cityNameCh = hotCityJSON.optJSONObject(i).optString("cityNameCh");
                    city.cityNameEn = hotCityJSON.optJSONObject(i).optString("cityNameEn");
                    city.id = hotCityJSON.optJSONObject(i).optInt("id");
                    hotCity.add(city);
                }
            }
        }

        if (json.has("searchCity") && json.get("searchCity") instanceof JSONArray) {
            paserListCity(json.optJSONArray("searchCity"));
        }


    }

    // walks nested "city" arrays and collects leaf cities into cityMap and citySB
    private void paserListCity(JSONArray jsonArray) {

        if (jsonArray != null) {
            int size = jsonArray.length();

            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                // An element with a city key is treated as a group, and its array is parsed
                // recursively; if that value is not an array, the group adds nothing. For example,
                // [{"city":[{"cityNameCh":"A","id":1},{"cityNameCh":"B","id":2}]}] leaves cityMap
                // with A=1 and B=2 and appends A,B, to citySB.
                if (jsonObject.has("city")) {
                    JSONArray cityJSONArray = jsonObject.optJSONArray("city");
                    paserListCity(cityJSONArray);
                } else {
                    String cityNameCh = jsonObject.optString("cityNameCh");
                    int id = jsonObject.optInt("id");

                    // A repeated name overwrites its earlier id in cityMap but is appended to
                    // citySB again. Every name is followed by a comma, so citySB ends with one.
                    cityMap.put(cityNameCh, id);

                    citySB.append(cityNameCh);
                    citySB.append(",");
                }
            }
        }
    }


    class ListCity {
        public int id;
        public String cityNameCh;
    }


    public class Banner {

        //        advPic	广告图片	string
        //        advTitle	广告标题	string
        //        advUrl	广告链接	string
        public String pic;
        public String title;
        public String url;

    }

    public class RecommendCity {
        public int id;
        public String mainPic;
        public String cityNameCh;
        public String cityNameEn;
    }


    public class HotCity {
        public String cityNameCh;
        public String cityNameEn;
        public int id;
    }


}
