// Stand-in for the host platform's rule of a Smart Assertion: the node it checks (by path), operator, expected value
// or data type, flags, and the result of the last comparison.
package com.eviware.soapui.assertion.datametadata;

import com.eviware.soapui.config.DataAndMetadataElementConfig;

public class DataAndMetadataElement {
    private final DataAndMetadataElementConfig config;
    private String value;
    private DataType currentDataType;
    private boolean assertionPassed = true;

    DataAndMetadataElement(DataAndMetadataElementConfig config) {
        this.config = config;
    }

    DataAndMetadataElementConfig getConfig() {
        return config;
    }

    public String getPath() {
        return config.getPath();
    }

    public String getName() {
        return config.getName();
    }

    public DataAndMetadataOperator getOperator() {
        return DataAndMetadataOperator.fromString(config.getOperator());
    }

    public void setOperator(DataAndMetadataOperator operator) {
        config.setOperator(operator == null ? null : operator.name());
    }

    public String getExpectedValue() {
        return config.isSetExpectedValue() ? config.getExpectedValue() : null;
    }

    public void setExpectedValue(String expectedValue) {
        if (expectedValue == null) {
            if (config.isSetExpectedValue()) {
                config.unsetExpectedValue();
            }
        } else {
            config.setExpectedValue(expectedValue);
        }
    }

    public DataType getExpectedDataType() {
        return DataType.fromString(config.getExpectedDataType());
    }

    public void setExpectedDataType(DataType dataType) {
        config.setExpectedDataType(dataType == null ? null : dataType.name());
    }

    public boolean isCaseSensitive() {
        return config.getCaseSensitive();
    }

    public void setCaseSensitive(boolean caseSensitive) {
        config.setCaseSensitive(caseSensitive);
    }

    public boolean isEnabled() {
        return config.getEnabled();
    }

    public void setEnabled(boolean enabled) {
        config.setEnabled(enabled);
    }

    public boolean isNumeric() {
        return config.getNumeric();
    }

    /**
     * The value found at the path in the last compared message; null when the node was missing.
     */
    public String getValue() {
        return value;
    }

    public DataType getCurrentDataType() {
        return currentDataType;
    }

    public boolean isAssertionPassed() {
        return assertionPassed;
    }

    /**
     * Compares the current value (null for a missing node) and its type with this rule and keeps the result.
     */
    boolean compare(String currentValue, DataType currentType) {
        value = currentValue;
        currentDataType = currentType;
        assertionPassed = evaluate(currentValue, currentType);
        return assertionPassed;
    }

    private boolean evaluate(String current, DataType currentType) {
        return getOperator().test(current, currentType, getExpectedValue(), getExpectedDataType(), isCaseSensitive());
    }
}
