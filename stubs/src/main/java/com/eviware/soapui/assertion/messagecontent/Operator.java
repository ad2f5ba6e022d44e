// Stand-in for the host platform's operators of the older Message Content assertion; they test values as the Smart
// Assertion's operators of the same name do.
package com.eviware.soapui.assertion.messagecontent;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;

public enum Operator {
    NO_OPERATOR,
    EQUALS,
    NOT_EQUALS,
    CONTAINS,
    NOT_CONTAINS,
    GREATER_THAN,
    LESS_THAN,
    GREATER_OR_EQUALS_THAN,
    LESS_OR_EQUALS_THAN,
    MATCHES,
    EXISTS,
    NOT_EXISTS;

    /**
     * The operator shown as this text (see toString); NO_OPERATOR for any other.
     */
    public static Operator newInstance(String text) {
        for (Operator operator : values()) {
            if (operator.toString().equals(text) || operator.name().equals(text)) {
                return operator;
            }
        }
        return NO_OPERATOR;
    }

    public boolean test(String current, String expected) {
        return DataAndMetadataOperator.valueOf(name()).test(current, null, expected, null, true);
    }

    @Override
    public String toString() {
        return DataAndMetadataOperator.valueOf(name()).toString();
    }
}
