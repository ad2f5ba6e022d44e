// Stand-in for the host platform's modes of a Smart Assertion: rules over the message's data or its headers.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata;

public enum AssertionMode {
    RECEIVED_DATA("Data"),
    RECEIVED_METADATA("Metadata");

    private final String displayValue;

    AssertionMode(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public static AssertionMode getByDisplayValue(String displayValue) {
        for (AssertionMode mode : values()) {
            if (mode.displayValue.equals(displayValue)) {
                return mode;
            }
        }
        throw new IllegalArgumentException("No assertion mode " + displayValue);
    }
}
