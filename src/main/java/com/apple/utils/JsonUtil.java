/*
 * Converts between nested HashMap and ArrayList structures and org.json objects. fromHashMap
 * serializes through getJSONObject, which recurses with getJSONArray into nested maps and lists.
 * getMapFromJsonObject and parseJsonFinal go the other way, turning strings and Integer, Float and
 * Double values into text and each array into one list whose element type is decided by the
 * array's later elements. parseJsonOnlyString reads only the top level as strings. Errors are
 * printed rather than thrown, so callers get an empty or partial result.
 */
package com.apple.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Any Throwable during conversion is printed and swallowed, so failure and an empty result
     * both come back as an empty string.
     */
    public static String fromHashMap(HashMap<String, Object> hashMap)
    {
        String jsonStr = "";
        try {
            jsonStr = getJSONObject(hashMap).toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
        return jsonStr;
    }

    /**
     * Recurses into HashMap and ArrayList values, subclasses included, via getJSONArray; any other
     * value, including other Map or List types, goes to put unchanged.
     */
    public static JSONObject getJSONObject(HashMap<String, Object> hashMap) throws JSONException {
        JSONObject kv = new JSONObject();
        for (Map.Entry<String,Object> entry : hashMap.entrySet()){
            Object o = entry.getValue();
            if (o instanceof HashMap){
                o = getJSONObject((HashMap<String, Object>) o);
            }else if (o instanceof ArrayList){
                o = getJSONArray((ArrayList<Object>) o);
            }
            kv.put(entry.getKey(),o);
        }
        return kv;
    }

    /**
     * Mirror of getJSONObject for lists: element order is kept and nested HashMaps and ArrayLists
     * are converted the same way.
     */
    private static JSONArray getJSONArray(ArrayList<Object> list) throws JSONException {
        JSONArray jas = new JSONArray();
        for (Object o : list){
            if (o instanceof HashMap){
                o = getJSONObject((HashMap<String, Object>) o);
            }else if (o instanceof ArrayList){
                o = getJSONArray((ArrayList<Object>) o);
            }
            jas.put(o);
        }
        return jas;
    }

    /**
     * Values of a type outside the branches below, such as Boolean or Long, are not put at all. A
     * JSONException on one key is printed and the loop moves on to the next key.
     */
    public static HashMap<String, Object> getMapFromJsonObject(JSONObject jsonObject) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Float || value instanceof Double) {
                    map.put(key, value.toString());
                } else if (value instanceof JSONObject) {
                    map.put(key, getMapFromJsonObject((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    boolean isobj = false;
                    boolean isArray = false;
                    JSONArray arr = (JSONArray) value;
                    ArrayList<String> arrStr = new ArrayList<String>();
                    ArrayList<HashMap<String, Object>> arrObj = new ArrayList<HashMap<String, Object>>();
                    ArrayList<ArrayList<String>> arrArr = new ArrayList<ArrayList<String>>();
                    // Each element overwrites isobj, so the last element decides between the
                    // string list and the others, while isArray stays set once any element is an
                    // array. For [{"a":1}, "x"] the result is ["x"], dropping the map; for [[1,2],
                    // {"a":1}] it is [["1","2"]]; an empty array gives an empty string list.
                    isobj = true;
                    int m = arr.length();
                    if (m > 0) {
                        for (int j = 0; j < m; j++) {
                            if (arr.get(j) instanceof JSONObject) {
                                isobj = false;
                                arrObj.add(getMapFromJsonObject(arr.getJSONObject(j)));
                            } else if (arr.get(j) instanceof JSONArray) {
                                isArray = true;
                                isobj = false;
                                JSONArray innerarr = (JSONArray) arr.get(j);
                                ArrayList<String> arrayInnerStr = new ArrayList<String>();
                                int n = innerarr.length();
                                for (int i = 0; i < n; i++) {
                                    // Inner elements are flattened with toString, so a nested
                                    // object becomes its JSON text.
                                    arrayInnerStr.add(innerarr.get(i).toString());
                                }
                                arrArr.add(arrayInnerStr);
                            } else {
                                isobj = true;
                                arrStr.add(arr.get(j) + "");
                            }
                        }
                    }
                    if (isobj) {
                        map.put(key, arrStr);
                    } else if (isArray) {
                        map.put(key, arrArr);
                    } else {
                        map.put(key, arrObj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Like getMapFromJsonObject but with no nested-array case: an inner array element is kept as
     * its JSON text among the strings. On malformed input the map is left empty.
     */
    public static HashMap<String, Object> parseJsonFinal(String jsonstr) {
        JSONObject jsonObject;
        HashMap<String, Object> map = new HashMap<String, Object>();
        try {
            jsonObject = new JSONObject(jsonstr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof String || value instanceof Integer || value instanceof Float || value instanceof Double) {
                    map.put(key, value.toString());
                } else if (value instanceof JSONArray) {
                    boolean isobj = false;
                    JSONArray arr = (JSONArray) value;
                    ArrayList<String> arrStr = new ArrayList<String>();
                    ArrayList<HashMap<String, Object>> arrObj = new ArrayList<HashMap<String, Object>>();
                    // Again the last element decides: a trailing scalar gives the string list, a
                    // trailing object the map list.
                    isobj = true;
                    int m = arr.length();
                    if (m > 0) {
                        for (int j = 0; j < m; j++) {
                            if (arr.get(j) instanceof JSONObject) {
                                isobj = false;
                                arrObj.add(getMapFromJsonObject(arr.getJSONObject(j)));
                            } else {
                                isobj = true;
                                arrStr.add(arr.get(j) + "");
                            }
                        }
                    }
                    if (isobj) {
                        map.put(key, arrStr);
                    } else {
                        map.put(key, arrObj);
                    }
                } else if (value instanceof JSONObject) {
                    map.put(key, getMapFromJsonObject((JSONObject) value));
                } else if (value instanceof Object[]) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }


    /**
     * A JSONException, from the parse or from getString, is printed, and the map keeps the keys
     * read before it.
     */
    public static HashMap<String, String> parseJsonOnlyString(String jsonstr) {

        JSONObject jsonObject;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            jsonObject = new JSONObject(jsonstr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

}
