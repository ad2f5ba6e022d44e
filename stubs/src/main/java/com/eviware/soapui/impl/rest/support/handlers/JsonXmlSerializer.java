// Stand-in for the host platform's JSON to XML serializer (org.json): members as elements under a named root.
package com.eviware.soapui.impl.rest.support.handlers;

import com.fasterxml.jackson.databind.JsonNode;

import org.json.JSONArray;
import org.json.JSONTokener;
import org.json.XML;

public class JsonXmlSerializer {
    private String rootName = "Response";

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    /**
     * The XML form of the JSON: an object's members as child elements of the root, an array's items as e elements.
     */
    public String write(JsonNode json) {
        Object value = new JSONTokener(json.toString()).nextValue();
        return value instanceof JSONArray ? "<" + rootName + ">" + XML.toString(value, "e") + "</" + rootName + ">"
                : XML.toString(value, rootName);
    }
}
