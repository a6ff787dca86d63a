package com.caltavia.publics.util;

import org.json.JSONObject;

/**
 * Reads and writes the config's JSON values; the server sends numbers as strings, so the number
 * getters parse whatever is stored. A missing key, a null object or a value that doesn't parse
 * gives the default.
 */
public class JsonUtil {

    public static String getString(JSONObject obj, String key, String defval) {
        if (obj == null || key == null) return defval;
        Object value = obj.opt(key);
        // JSONObject.NULL counts as missing, so a JSON null gives defval and not the text "null".
        if (value == null || value == JSONObject.NULL) return defval;
        return value.toString();
    }

    public static int getInt(JSONObject obj, String key, int defval) {
        try {
            // Example: " 12 " trims to 12. "12.5" does not parse and gives defval. A missing key
            // gives "", which also fails and gives defval.
            return Integer.parseInt(getString(obj, key, "").trim());
        } catch (Exception e) {
            return defval;
        }
    }

    public static long getLong(JSONObject obj, String key, long defval) {
        try {
            return Long.parseLong(getString(obj, key, "").trim());
        } catch (Exception e) {
            return defval;
        }
    }

    public static void setObj(JSONObject obj, String key, Object value) {
        try {
            // Every failure is swallowed, a null obj included, so the call may leave obj
            // unchanged.
            obj.put(key, value);
        } catch (Exception e) {
        }
    }
}
