/*
 * Checks that JsonUtil.getJSONObject turns a map into matching JSON. The map holds a string, a
 * nested map, and a list that mixes a map and a string, and its null entry must be left out.
 */
package com.apple.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    @Test
    public void nestedMapsAndListsBecomeBizParamsJsonAndNullsAreDropped() throws Exception {
        HashMap<String, Object> inner = new HashMap<String, Object>();
        inner.put("id", 7);
        ArrayList<Object> list = new ArrayList<Object>();
        list.add(inner);
        list.add("x");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("spaceId", "12");
        params.put("items", list);
        params.put("owner", inner);
        params.put("gone", null);

        // Reparsed from its string, so the checks read the serialized form through org.json.
        JSONObject json = new JSONObject(JsonUtil.getJSONObject(params).toString());
        assertEquals("12", json.getString("spaceId"));
        assertEquals(7, json.getJSONArray("items").getJSONObject(0).getInt("id"));
        assertEquals("x", json.getJSONArray("items").getString(1));
        assertEquals(7, json.getJSONObject("owner").getInt("id"));
        // has is true even for a key written as JSON null, so false means the key was not written
        // at all.
        assertFalse(json.has("gone"));
    }
}
