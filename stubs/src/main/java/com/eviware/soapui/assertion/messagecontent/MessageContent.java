// Stand-in for the host platform's rules of the older Message Content assertion over an XML message.
package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.support.xml.XmlUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class MessageContent {
    private final Map<String, MessageContentElement> elements = new LinkedHashMap<>();
    private final Supplier<String> currentMessage;

    /**
     * The supplier gives the message that the rules are compared with.
     */
    public MessageContent(Supplier<String> currentMessage) {
        this.currentMessage = currentMessage;
    }

    public MessageContentElement getByXpath(String xpath) {
        return elements.get(xpath);
    }

    public MessageContentElement addElement(String xpath, String name, String type, boolean numeric) {
        MessageContentElement element = new MessageContentElement(xpath, name, type, numeric);
        elements.put(xpath, element);
        return element;
    }

    public void removeElement(String xpath) {
        elements.remove(xpath);
    }

    public String selectFromCurrent(String xpath) {
        String message = currentMessage.get();
        return message == null ? null : XmlUtils.selectFirstNodeValue(message, xpath);
    }

    /**
     * Compares all rules with the current message; true when every enabled rule passes.
     */
    public boolean recompare() {
        boolean passed = true;
        for (MessageContentElement element : elements.values()) {
            element.compare(selectFromCurrent(element.getXpath()));
            passed &= element.isAssertionPassed() || !element.isEnabled();
        }
        return passed;
    }
}
