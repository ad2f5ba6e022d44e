// Stand-in for the host platform's date and time formats of the date and time generator; the custom one takes
// the pattern the user types.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import java.util.Arrays;

public enum DateSetting {
    formatShortDate("Short date", "M/d/yyyy"),
    formatLongDate("Long date", "EEEE, MMMM d, yyyy"),
    formatShortTime("Short time", "h:mm a"),
    formatLongTime("Long time", "h:mm:ss a"),
    formatShortDateTime("Short date and time", "M/d/yyyy h:mm a"),
    formatLongDateTime("Long date and time", "EEEE, MMMM d, yyyy h:mm:ss a"),
    formatIso8601("ISO 8601", "yyyy-MM-dd'T'HH:mm:ss"),
    formatCustom("Custom", null);

    private final String displayString;
    private final String pattern;

    DateSetting(String displayString, String pattern) {
        this.displayString = displayString;
        this.pattern = pattern;
    }

    public String getDisplayString() {
        return displayString;
    }

    public String getPattern() {
        return pattern;
    }

    public static String[] getDisplayStrings() {
        return Arrays.stream(values()).map(DateSetting::getDisplayString).toArray(String[]::new);
    }

    public static DateSetting getValueByDisplayString(String displayString) {
        return Arrays.stream(values()).filter(setting -> setting.displayString.equals(displayString)).findFirst()
                .orElse(formatCustom);
    }
}
