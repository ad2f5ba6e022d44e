// Stand-in for the host platform's string helpers, handing on to commons-lang.
package com.eviware.soapui.support;

import java.util.List;
import java.util.Objects;

public class StringUtils {
    public static final String NEWLINE = System.lineSeparator();

    /**
     * The name with each character that a file name can't hold replaced by an underscore.
     */
    public static String getValidFileName(String name) {
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /**
     * The title of a request log with its number of lines, e.g. "Request Log (3)".
     */
    public static String requestLogCountTitle(int count) {
        return "Request Log (" + count + ")";
    }

    /**
     * The text with an "s" added unless the count is one.
     */
    public static String maybePlural(String text, int count) {
        return count == 1 ? text : text + "s";
    }

    /**
     * Trims the text and turns each run of whitespace into one space.
     */
    public static String normalizeSpace(String value) {
        return value == null ? null : value.trim().replaceAll("\\s+", " ");
    }

    /**
     * True for text that holds more than white space.
     */
    public static String repeat(String text, int count) {
        return text.repeat(count);
    }

    public static boolean hasContent(String value) {
        return value != null && !value.isBlank();
    }

    public static boolean isNullOrEmpty(String value) {
        return org.apache.commons.lang3.StringUtils.isEmpty(value);
    }

    /**
     * True for a non-empty text of digits only.
     */
    public static boolean isNumeric(String value) {
        return org.apache.commons.lang3.StringUtils.isNumeric(value);
    }

    public static String emptyIfNull(String value) {
        return org.apache.commons.lang3.StringUtils.defaultString(value);
    }

    /**
     * The text as an XML element name: characters that a name can't hold become "_", and a name that can't start
     * with its first character gets a leading "_" ("Time Taken" gives "Time_Taken", "2xx" gives "_2xx"); null or
     * blank text gives "".
     */
    public static String createXmlName(String text) {
        if (org.apache.commons.lang3.StringUtils.isBlank(text)) {
            return "";
        }
        String name = text.trim().replaceAll("[^\\p{L}\\p{N}_.-]", "_");
        return Character.isLetter(name.charAt(0)) || name.charAt(0) == '_' ? name : "_" + name;
    }

    public static String toStringOrEmpty(Object value) {
        return Objects.toString(value, "");
    }

    /**
     * Equal texts, where null and the empty string count as the same.
     */
    public static boolean sameText(String a, String b) {
        return emptyIfNull(a).equals(emptyIfNull(b));
    }

    /**
     * Equal strings, where null equals only null.
     */
    public static boolean sameString(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * The first maxLength characters.
     */
    public static String truncate(String value, int maxLength) {
        return org.apache.commons.lang3.StringUtils.truncate(value, maxLength);
    }

    /**
     * The first letter in upper case and the rest in lower case: "TEXT" gives "Text".
     */
    public static String capitalize(String value) {
        return org.apache.commons.lang3.StringUtils.capitalize(org.apache.commons.lang3.StringUtils.lowerCase(value));
    }

    /**
     * A tag name has content and no comma, since tag lists are written comma-separated.
     */
    public static boolean isValidTagName(String tagName) {
        return tagName != null && !tagName.isBlank() && !tagName.contains(",");
    }

    /**
     * The number the text holds, or the default when it holds none.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static String toStringOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * The text without its single and double quotes.
     */
    public static String removeSingleAndDoubleQuotes(String value) {
        return value == null ? null : value.replace("'", "").replace("\"", "");
    }

    public static String[] toStringArray(Object[] values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = toStringOrNull(values[i]);
        }
        return strings;
    }

    /**
     * True when both lists hold the same strings in the same order; two nulls count as the same.
     */
    public static boolean sameStringLists(List<String> first, List<String> second) {
        return Objects.equals(first, second);
    }

    public static String nullIfEmtpy(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /**
     * The text as HTML for a tooltip: entities escaped, line breaks as <br>, cut at maxLength characters.
     */
    public static String toHtml(String value) {
        return toHtml(value, Integer.MAX_VALUE);
    }

    public static String toHtml(String value, int maxLength) {
        if (value == null) {
            return null;
        }
        String text = value.length() > maxLength ? value.substring(0, maxLength) + "..." : value;
        return "<html><body>" + com.eviware.soapui.support.xml.XmlUtils.entitize(text).replace("\n", "<br>")
                + "</body></html>";
    }
}
