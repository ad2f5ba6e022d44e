// Stand-in for the host platform's JSON helpers: whether a text is a JSON object or array (parsed with org.json).
package com.eviware.soapui.support;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static boolean isObjectOrArray(String content) {
        if (content == null) {
            return false;
        }
        String trimmed = content.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
