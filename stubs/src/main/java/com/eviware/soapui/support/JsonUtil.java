// Stand-in for the host platform's JSON helpers: whether a text is a JSON object or array, and its XML form (org.json).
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
