package com.lz.localgamelscs.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads values from a JSONObject with a default when the key is missing or of the wrong type.
 */
public class JsonUtil {

    public static int getIntInJson(JSONObject json, String key, int def) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        try {
            return json.getInt(key);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Numbers come back as their text, e.g. 3 as "3".
     */
    public static String getStringInJson(JSONObject json, String key, String def) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return def;
        }
        try {
            return json.getString(key);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Null when the key is missing or not an array.
     */
    public static JSONArray getJSONArrayInJson(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        return json.optJSONArray(key);
    }
}
