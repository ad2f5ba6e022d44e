// Stand-in for the host platform's search of a test step's properties for the values a security scan can mutate:
// each leaf element or attribute of an XML value (an XPath), each leaf of a JSON value when the scan takes JSON (a
// JSONPath), or else the whole value.
package com.eviware.soapui.security.support;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.fasterxml.jackson.databind.JsonNode;

public class ParameterExtractor {
    public static List<ExtractedParameter> extract(TestStep testStep, boolean json) {
        List<ExtractedParameter> result = new ArrayList<>();
        for (Map.Entry<String, TestProperty> property : testStep.getProperties().entrySet()) {
            String value = property.getValue().getValue();
            if (StringUtils.isBlank(value)) {
                continue;
            }
            if (XmlUtils.seemsToBeXml(value)) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    factory.setNamespaceAware(true);
                    Element root = factory.newDocumentBuilder()
                            .parse(new org.xml.sax.InputSource(new java.io.StringReader(value))).getDocumentElement();
                    addXmlLeaves(root, property.getKey(), result);
                    continue;
                } catch (Exception e) {
                    // not well-formed: the whole value is the parameter
                }
            } else if (json && JsonUtil.seemsToBeJson(value, true)) {
                try {
                    addJsonLeaves(JsonUtil.parseTrimmedText(value), "$", property.getKey(), result);
                    continue;
                } catch (java.io.IOException e) {
                    // no valid JSON: the whole value is the parameter
                }
            }
            result.add(new ExtractedParameter(property.getKey(), property.getKey(), ""));
        }
        return result;
    }

    private static void addXmlLeaves(Element element, String propertyName, List<ExtractedParameter> result) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                result.add(new ExtractedParameter(attribute.getLocalName(), propertyName,
                        XmlUtils.createXPath(attribute, true, false)));
            }
        }
        boolean hasChildElements = false;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element childElement) {
                hasChildElements = true;
                addXmlLeaves(childElement, propertyName, result);
            }
        }
        if (!hasChildElements) {
            result.add(new ExtractedParameter(element.getLocalName(), propertyName,
                    XmlUtils.createXPath(element, true, false)));
        }
    }

    private static void addJsonLeaves(JsonNode node, String path, String propertyName, List<ExtractedParameter> result) {
        if (node.isObject()) {
            node.properties().forEach(field -> addJsonLeaves(field.getValue(), path + "." + field.getKey(), propertyName, result));
        } else if (node.isArray()) {
            for (int i = 0; i < node.size(); i++) {
                addJsonLeaves(node.get(i), path + "[" + i + "]", propertyName, result);
            }
        } else {
            result.add(new ExtractedParameter(path.substring(path.lastIndexOf('.') + 1), propertyName, path));
        }
    }
}
