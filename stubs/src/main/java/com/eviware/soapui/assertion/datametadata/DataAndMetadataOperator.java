// Stand-in for the host platform's operators of a Smart Assertion rule. Order operators compare the expected value
// with the current one (expected OP current); the others test the current value.
package com.eviware.soapui.assertion.datametadata;

import java.math.BigDecimal;

public enum DataAndMetadataOperator {
    NO_OPERATOR("None"),
    EQUALS("="),
    NOT_EQUALS("!="),
    CONTAINS("contains"),
    NOT_CONTAINS("not contains"),
    GREATER_THAN(">"),
    LESS_THAN("<"),
    GREATER_OR_EQUALS_THAN(">="),
    LESS_OR_EQUALS_THAN("<="),
    MATCHES("matches"),
    EXISTS("exists"),
    NOT_EXISTS("not exists"),
    EMPTY("empty"),
    NOT_EMPTY("not empty"),
    IS_DATA_TYPE("is data type");

    private final String displayName;

    DataAndMetadataOperator(String displayName) {
        this.displayName = displayName;
    }

    public static boolean isCaseSensitiveSupported(DataAndMetadataOperator operator) {
        return operator == EQUALS || operator == NOT_EQUALS || operator == CONTAINS || operator == NOT_CONTAINS;
    }

    /**
     * The operator with this name or display name; NO_OPERATOR for any other text.
     */
    public static DataAndMetadataOperator fromString(String text) {
        for (DataAndMetadataOperator operator : values()) {
            if (operator.name().equals(text) || operator.displayName.equals(text)) {
                return operator;
            }
        }
        return NO_OPERATOR;
    }

    /**
     * Whether the current value (null for a missing node) and its type pass this operator.
     */
    public boolean test(String current, DataType currentType, String expectedValue, DataType expectedType,
                        boolean caseSensitive) {
        if (this == NO_OPERATOR) {
            return true;
        }
        if (this == NOT_EXISTS) {
            return current == null;
        }
        if (current == null) {
            return false;
        }
        String expected = expectedValue == null ? "" : expectedValue;
        String actualText = caseSensitive ? current : current.toLowerCase();
        String expectedText = caseSensitive ? expected : expected.toLowerCase();
        return switch (this) {
            case EMPTY -> current.isEmpty();
            case NOT_EMPTY -> !current.isEmpty();
            case EQUALS -> equalValues(actualText, expectedText);
            case NOT_EQUALS -> !equalValues(actualText, expectedText);
            case CONTAINS -> actualText.contains(expectedText);
            case NOT_CONTAINS -> !actualText.contains(expectedText);
            case MATCHES -> current.matches(expected);
            case GREATER_THAN -> compareValues(expected, current) > 0;
            case LESS_THAN -> compareValues(expected, current) < 0;
            case GREATER_OR_EQUALS_THAN -> compareValues(expected, current) >= 0;
            case LESS_OR_EQUALS_THAN -> compareValues(expected, current) <= 0;
            case IS_DATA_TYPE -> currentType == expectedType;
            default -> true;
        };
    }

    private static boolean equalValues(String actual, String expected) {
        return actual.equals(expected) || (isNumber(actual) && isNumber(expected) && compareValues(expected, actual) == 0);
    }

    /**
     * Numbers compare by value, other texts in their natural order.
     */
    private static int compareValues(String left, String right) {
        if (isNumber(left) && isNumber(right)) {
            return new BigDecimal(left.trim()).compareTo(new BigDecimal(right.trim()));
        }
        return left.compareTo(right);
    }

    private static boolean isNumber(String text) {
        try {
            new BigDecimal(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return displayName;
    }
}
