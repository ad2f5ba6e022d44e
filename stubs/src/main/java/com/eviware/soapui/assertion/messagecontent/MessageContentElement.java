// Stand-in for the host platform's rule of the older Message Content assertion: an XML node by XPath, its operator,
// expected value, and the result of the last comparison.
package com.eviware.soapui.assertion.messagecontent;

public class MessageContentElement {
    private final String xpath;
    private final String name;
    private final String type;
    private final boolean numeric;
    private Operator operator = Operator.NO_OPERATOR;
    private String expectedValue;
    private boolean enabled;
    private String value;
    private boolean assertionPassed = true;

    MessageContentElement(String xpath, String name, String type, boolean numeric) {
        this.xpath = xpath;
        this.name = name;
        this.type = type;
        this.numeric = numeric;
    }

    public String getXpath() {
        return xpath;
    }

    public String getName() {
        return name;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public String getExpectedValue() {
        return expectedValue;
    }

    public void setExpectedValue(String expectedValue) {
        this.expectedValue = expectedValue;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return value;
    }

    public boolean isAssertionPassed() {
        return assertionPassed;
    }

    void compare(String currentValue) {
        value = currentValue;
        assertionPassed = operator.test(currentValue, expectedValue);
    }
}
