// Stand-in for the host platform's rules of a Smart Assertion over an XML message (or, in DataAndMetadataJsonContent,
// a JSON message or the message's headers), kept in the assertion's config, and their comparison with a message.
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.DataAndMetadataContentConfig;
import com.eviware.soapui.config.DataAndMetadataElementConfig;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.xml.XmlUtils;
import com.google.protobuf.Descriptors;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DataAndMetadataContent {
    private final DataAndMetadataAssertion assertion;
    private final DataAndMetadataContentConfig config;
    private final List<DataAndMetadataElement> elements = new ArrayList<>();

    public DataAndMetadataContent(DataAndMetadataAssertion assertion, DataAndMetadataContentConfig config) {
        this.assertion = assertion;
        this.config = config;
        for (DataAndMetadataElementConfig elementConfig : config.getElementList()) {
            elements.add(new DataAndMetadataElement(elementConfig));
        }
    }

    public DataAndMetadataContentConfig getConfig() {
        return config;
    }

    public DataAndMetadataAssertion getAssertion() {
        return assertion;
    }

    public Assertable getAssertable() {
        return assertion.getAssertable();
    }

    public AssertionMode getAssertionMode() {
        return config.getAssertionMode() == null ? AssertionMode.RECEIVED_DATA
                : AssertionMode.valueOf(config.getAssertionMode());
    }

    public void setAssertionMode(AssertionMode assertionMode) {
        config.setAssertionMode(assertionMode.name());
    }

    public boolean isConfigured() {
        return config.getConfigured();
    }

    public void setConfigured(boolean configured) {
        config.setConfigured(configured);
    }

    /**
     * The protobuf type of rules loaded from a schema; no Smart Assertion of the build loads its rules from a schema, so
     * there is none.
     */
    public Descriptors.Descriptor getDescriptor() {
        return null;
    }

    public List<DataAndMetadataElement> getMessageList() {
        return new ArrayList<>(elements);
    }

    public DataAndMetadataElement getByPath(String path) {
        for (DataAndMetadataElement element : elements) {
            if (element.getPath().equals(path)) {
                return element;
            }
        }
        return null;
    }

    /**
     * A rule for an XML node; it starts with no operator and disabled.
     */
    public DataAndMetadataElement addElement(String path, String name, boolean numeric) {
        DataAndMetadataElement element = addElement(path, name);
        element.getConfig().setNumeric(numeric);
        return element;
    }

    /**
     * A rule for a JSON value of the given type; it starts with no operator and disabled.
     */
    public DataAndMetadataElement addElement(String path, String name, DataType dataType) {
        DataAndMetadataElement element = addElement(path, name);
        element.getConfig().setNumeric(dataType == DataType.NUMBER);
        return element;
    }

    private DataAndMetadataElement addElement(String path, String name) {
        DataAndMetadataElementConfig elementConfig = config.addNewElement();
        elementConfig.setPath(path);
        elementConfig.setName(name);
        elementConfig.setOperator(DataAndMetadataOperator.NO_OPERATOR.name());
        DataAndMetadataElement element = new DataAndMetadataElement(elementConfig);
        elements.add(element);
        return element;
    }

    public void removeElement(String path) {
        DataAndMetadataElement element = getByPath(path);
        if (element != null) {
            config.removeElement(elements.indexOf(element));
            elements.remove(element);
        }
    }

    public void removeAllElements() {
        while (!elements.isEmpty()) {
            config.removeElement(0);
            elements.remove(0);
        }
    }

    /**
     * The message the rules are compared with: the assertable's current content (its headers in metadata mode), or
     * the message the rules were made from when there is none.
     */
    public String getCurrentMessage() {
        Assertable assertable = getAssertable();
        String current = assertable == null ? null : getAssertionMode() == AssertionMode.RECEIVED_METADATA
                ? toMetadataJson(assertable.getAssertableMetadata()) : assertable.getAssertableContent();
        return StringUtils.isBlank(current) ? CompressedStringSupport.getString(config.getOriginalMessage()) : current;
    }

    public String selectFromCurrent(String path) {
        return select(getCurrentMessage(), path);
    }

    public boolean recompare() {
        return recompare(getCurrentMessage());
    }

    /**
     * Compares every rule with the message; true when all enabled rules pass.
     */
    public boolean recompare(String message) {
        boolean passed = true;
        for (DataAndMetadataElement element : elements) {
            boolean elementPassed = element.compare(select(message, element.getPath()), selectType(message, element.getPath()));
            passed &= elementPassed || !element.isEnabled();
        }
        return passed;
    }

    /**
     * The text of the node at the path in the message; null when it is missing.
     */
    protected String select(String message, String path) {
        return StringUtils.isBlank(message) ? null : XmlUtils.selectFirstNodeValue(message, path);
    }

    /**
     * XML values carry no data type.
     */
    protected DataType selectType(String message, String path) {
        return null;
    }

    /**
     * Headers as "name: value" lines become {"Headers": {"name": "value"}}, with lower-case names.
     */
    public static String toMetadataJson(String metadata) {
        if (metadata == null) {
            return null;
        }
        var headers = com.eviware.soapui.support.JsonUtil.getMapper().createObjectNode();
        for (String line : metadata.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        var root = com.eviware.soapui.support.JsonUtil.getMapper().createObjectNode();
        root.set("Headers", headers);
        return root.toString();
    }
}
