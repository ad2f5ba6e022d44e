// Stand-in for the host platform's Smart Assertion rules over a JSON message or the message's headers, addressed by
// bracket paths such as $['items'][0]['name'].
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.DataAndMetadataContentConfig;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataAndMetadataJsonContent extends DataAndMetadataContent {
    private static final Pattern SEGMENT = Pattern.compile("\\['((?:[^']|'(?!\\]))*)'\\]|\\[(\\d+)\\]");

    public DataAndMetadataJsonContent(DataAndMetadataAssertion assertion, DataAndMetadataContentConfig config) {
        super(assertion, config);
    }

    @Override
    protected String select(String message, String path) {
        JsonNode node = selectNode(message, path);
        return node == null ? null : node.isContainerNode() ? node.toString() : node.asText();
    }

    @Override
    protected DataType selectType(String message, String path) {
        JsonNode node = selectNode(message, path);
        return node == null ? null : DataType.createByJsonNodeType(node.getNodeType());
    }

    private static JsonNode selectNode(String message, String path) {
        if (message == null || path == null || !path.startsWith("$")) {
            return null;
        }
        JsonNode node;
        try {
            node = JsonUtil.getMapper().readTree(message);
        } catch (Exception e) {
            return null;
        }
        Matcher matcher = SEGMENT.matcher(path);
        int position = 1;
        while (node != null && matcher.find(position) && matcher.start() == position) {
            node = matcher.group(1) != null ? node.get(matcher.group(1)) : node.get(Integer.parseInt(matcher.group(2)));
            position = matcher.end();
        }
        return position == path.length() ? node : null;
    }
}
