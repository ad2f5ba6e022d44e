// Stand-in for the host platform's filter that replaces the values a JSONPath selects in a JSON document (Jayway JsonPath).
package com.welvitro.ready.contentfilter;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.InvalidJsonException;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;

import java.util.List;
import java.util.Map;

public class JsonPathContentFilter implements ContentFilter {
    private static final Configuration CONFIGURATION = Configuration.defaultConfiguration().addOptions(Option.SUPPRESS_EXCEPTIONS);
    private final JsonPath path;

    public JsonPathContentFilter(String expression) {
        path = JsonPath.compile(expression);
    }

    @Override
    public String replaceStringContent(String content, String replacement) {
        DocumentContext document;
        try {
            document = JsonPath.using(CONFIGURATION).parse(content);
        } catch (InvalidJsonException e) {
            return content;
        }
        // the lenient parser reads plain text as a string value; only objects and arrays are JSON documents here
        if (!(document.json() instanceof Map || document.json() instanceof List)) {
            return content;
        }
        return document.set(path, replacement).jsonString();
    }
}
