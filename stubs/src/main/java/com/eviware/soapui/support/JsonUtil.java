// Stand-in for the host platform's JSON helpers: whether a text is a JSON object or array, and its XML form and back
// (org.json).
package com.eviware.soapui.support;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

public class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * Parses the text, without leading and trailing white space, as JSON.
     */
    public static JsonNode parseTrimmedText(String text) throws IOException {
        if (text == null || text.isBlank()) {
            throw new IOException("No JSON content");
        }
        return MAPPER.readTree(text.trim());
    }

    /**
     * JSON laid out with indentation.
     */
    public static String format(JsonNode json) throws IOException {
        return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(json);
    }

    /**
     * True for text that starts as a JSON object or array; unless only those count, also for any other valid JSON.
     */
    public static boolean seemsToBeJson(String content, boolean objectOrArrayOnly) {
        if (content == null || content.isBlank()) {
            return false;
        }
        String trimmed = content.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[") || (!objectOrArrayOnly && isValidJson(trimmed));
    }

    /**
     * Throws the parser's error when the text is no valid JSON.
     */
    public static void ensureJsonValid(String content) throws IOException {
        MAPPER.readTree(content);
    }

    /**
     * The XML form of a JSON object or array: a Response element holding the members, array items as e elements;
     * other text as it is.
     */
    public static String toXml(String content) {
        if (!isObjectOrArray(content)) {
            return content;
        }
        Object value = new JSONTokener(content.trim()).nextValue();
        return value instanceof JSONArray ? "<Response>" + XML.toString(value, "e") + "</Response>"
                : XML.toString(value, "Response");
    }

    /**
     * The JSON of an XML form that toXml (or a serializer with another root name) made: the members of its root
     * element, e elements as array items; null for XML with no single root. Each value takes the shape of the template JSON's value at its place (an array stays an array
     * with one item, a number or boolean is read as such, a string stays a string); a value without one is read as
     * a number or boolean when it looks like one.
     */
    public static String fromXml(String xml, String template) {
        try {
            JSONObject root = XML.toJSONObject(xml, true);
            if (root.length() != 1) {
                return null;
            }
            Object response = root.get(root.keys().next());
            if (response instanceof JSONObject object && object.length() == 1 && object.has("e")) {
                response = object.get("e") instanceof JSONArray array ? array : new JSONArray().put(object.get("e"));
            } else if (!(response instanceof JSONObject)) {
                response = new JSONObject();
            }
            Object shape = isObjectOrArray(template) ? new JSONTokener(template.trim()).nextValue() : null;
            Object json = shapeLike(response, shape);
            return json instanceof JSONArray array ? array.toString(2) : ((JSONObject) json).toString(2);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Object shapeLike(Object value, Object template) {
        if (template instanceof JSONArray && !(value instanceof JSONArray)) {
            value = new JSONArray().put(value);
        }
        if (value instanceof JSONArray array) {
            JSONArray items = template instanceof JSONArray templateItems ? templateItems : new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                array.put(i, shapeLike(array.get(i), items.isEmpty() ? null : items.get(Math.min(i, items.length() - 1))));
            }
        } else if (value instanceof JSONObject object) {
            for (String key : object.keySet()) {
                object.put(key, shapeLike(object.get(key), template instanceof JSONObject members ? members.opt(key) : null));
            }
        } else if (value instanceof String text && !(template instanceof String)) {
            Object typed = JSONObject.stringToValue(text);
            return template == null || template instanceof Number == typed instanceof Number
                    && template instanceof Boolean == typed instanceof Boolean ? typed : text;
        }
        return value;
    }

    public static boolean isValidJson(String content) {
        try {
            return content != null && !content.isBlank() && MAPPER.readTree(content) != null;
        } catch (IOException e) {
            return false;
        }
    }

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

    /**
     * True for a media type of JSON, such as application/json or application/hal+json.
     */
    public static boolean seemsToBeJsonContentType(String contentType) {
        return contentType != null && (contentType.toLowerCase().contains("/json") || contentType.toLowerCase().contains("+json"));
    }
}
