// Stand-in for the host platform's Smart Assertion: rules over the data (XML or JSON) or the headers of a message,
// made from a received message and configured in DataAndMetadataAssertionDialog; kept in the assertion's config.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataContent;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataElement;
import com.eviware.soapui.assertion.datametadata.DataAndMetadataJsonContent;
import com.eviware.soapui.assertion.datametadata.DataType;
import com.eviware.soapui.config.DataAndMetadataContentConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.DataAndMetadataAssertionDialog;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.AssertionMode;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataUtils;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.RequestAssertion;
import com.eviware.soapui.model.testsuite.ResponseAssertion;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.xml.XmlUtils;
import com.welvitro.analytics.impl.events.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlObject;

public class DataAndMetadataAssertion extends WsdlMessageAssertion implements RequestAssertion, ResponseAssertion {
    public static final String ID = "Smart Assertion";
    public static final String DATA_AND_METADATA_CONTENT_PROPERTY = DataAndMetadataAssertion.class.getName() + "@content";
    public static final String DESCRIPTION = "Checks the values, data types and headers of a received message against "
            + "rules made from a received message.";

    private DataAndMetadataContent content;

    public DataAndMetadataAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true);
        configurationChanged();
    }

    @Override
    protected void configurationChanged() {
        content = getConfig().getConfiguration() == null ? null
                : createContent((DataAndMetadataContentConfig) getConfiguration().changeType(DataAndMetadataContentConfig.type));
    }

    public DataAndMetadataContent getContent() {
        return content;
    }

    private DataAndMetadataContent createContent(DataAndMetadataContentConfig config) {
        String message = CompressedStringSupport.getString(config.getOriginalMessage());
        boolean json = AssertionMode.RECEIVED_METADATA.name().equals(config.getAssertionMode())
                || (!XmlUtils.seemsToBeXml(message) && JsonUtil.isValidJson(message));
        return json ? new DataAndMetadataJsonContent(this, config) : new DataAndMetadataContent(this, config);
    }

    /**
     * The message that rules are made from in a mode: the assertable's current content, or its headers; null when
     * there is none.
     */
    private String getReceivedMessage(AssertionMode mode) {
        Assertable assertable = getAssertable();
        String message = mode == AssertionMode.RECEIVED_METADATA
                ? DataAndMetadataContent.toMetadataJson(assertable.getAssertableMetadata())
                : assertable.getAssertableContent();
        return StringUtils.isBlank(message) ? null : message;
    }

    /**
     * Starts the rules anew from the received message in the current mode and tells the listeners of the new content;
     * false when no message was received.
     */
    private boolean populateFromReceivedMessage() {
        AssertionMode mode = content == null ? AssertionMode.RECEIVED_DATA : content.getAssertionMode();
        String message = getReceivedMessage(mode);
        if (message == null) {
            return false;
        }
        DataAndMetadataContentConfig config = DataAndMetadataContentConfig.Factory.newInstance();
        CompressedStringSupport.setString(config.addNewOriginalMessage(), message);
        config.setAssertionMode(mode.name());
        DataAndMetadataContent oldContent = content;
        setConfiguration(config);
        notifyPropertyChanged(DATA_AND_METADATA_CONTENT_PROPERTY, oldContent, content);
        return true;
    }

    /**
     * Adds a rule for a header that is not there yet; false when the content has one of this name.
     */
    public boolean addMetadataElement(String headerName) {
        String path = MetadataUtils.getHeaderPath(headerName);
        if (content.getByPath(path) != null) {
            return false;
        }
        var original = content.getConfig().getOriginalMessage();
        var root = (com.fasterxml.jackson.databind.node.ObjectNode) readJson(CompressedStringSupport.getString(original));
        root.with("Headers").put(headerName, "");
        CompressedStringSupport.setString(original, root.toString());
        content.addElement(path, headerName, DataType.STRING).setEnabled(true);
        return true;
    }

    public void removeMetadataElement(String headerName) {
        var original = content.getConfig().getOriginalMessage();
        var root = (com.fasterxml.jackson.databind.node.ObjectNode) readJson(CompressedStringSupport.getString(original));
        root.with("Headers").remove(headerName);
        CompressedStringSupport.setString(original, root.toString());
        content.removeElement(MetadataUtils.getHeaderPath(headerName));
    }

    private static com.fasterxml.jackson.databind.JsonNode readJson(String json) {
        try {
            return JsonUtil.getMapper().readTree(json == null ? "{}" : json);
        } catch (Exception e) {
            return JsonUtil.getMapper().createObjectNode();
        }
    }

    public AnalyticsEvent buildSpecificAddAssertionEvent() {
        AnalyticsEvent event = new AnalyticsEvent("SmartAssertionAdded") {
        };
        return event;
    }

    /**
     * Opens the rules dialog, first making rules from the received message when there are none; the config is put
     * back as it was when the user cancels.
     */
    @Override
    public boolean configure() {
        XmlObject savedConfiguration = getConfig().getConfiguration() == null ? null : getConfig().getConfiguration().copy();
        Supplier<Boolean> fromReceived = getReceivedMessage(AssertionMode.RECEIVED_DATA) != null
                || getReceivedMessage(AssertionMode.RECEIVED_METADATA) != null ? this::populateFromReceivedMessage : null;
        if (content == null && fromReceived != null) {
            populateFromReceivedMessage();
        }
        DataAndMetadataAssertionDialog dialog = new DataAndMetadataAssertionDialog(content, getAssertable(), fromReceived,
                null, null);
        addPropertyChangeListener(DATA_AND_METADATA_CONTENT_PROPERTY, dialog);
        try {
            dialog.setVisible(true);
        } finally {
            removePropertyChangeListener(DATA_AND_METADATA_CONTENT_PROPERTY, dialog);
        }
        if (!dialog.isApproved()) {
            if (savedConfiguration == null) {
                getConfig().unsetConfiguration();
                content = null;
            } else {
                setConfiguration(savedConfiguration);
            }
        } else {
            assertCurrentContent();
        }
        return dialog.isApproved();
    }

    @Override
    protected List<String> checkContent(String message) {
        List<String> errors = new ArrayList<>();
        if (content == null) {
            errors.add("Smart Assertion has no rules");
            return errors;
        }
        String compared = content.getAssertionMode() == AssertionMode.RECEIVED_METADATA
                ? DataAndMetadataContent.toMetadataJson(getAssertable().getAssertableMetadata()) : message;
        content.recompare(compared);
        for (DataAndMetadataElement element : content.getMessageList()) {
            if (element.isEnabled() && !element.isAssertionPassed()) {
                errors.add("[" + element.getName() + "] "
                        + DataAndMetadataUtils.invertAccordingToColumns(element.getOperator()) + " "
                        + StringUtils.defaultString(element.getExpectedValue()) + " failed, current value was ["
                        + element.getValue() + "]");
            }
        }
        return errors;
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, DataAndMetadataAssertion.class);
        }

        @Override
        public String getCategory() {
            return "Property Content";
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, DESCRIPTION, 100);
        }

        /**
         * A property can be asserted when its value is XML or JSON.
         */
        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            String value = modelItem.getPropertyValue(property);
            return XmlUtils.seemsToBeXml(value) || JsonUtil.isValidJson(value);
        }
    }
}
