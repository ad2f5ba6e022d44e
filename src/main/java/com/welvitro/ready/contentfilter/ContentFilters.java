/*
 * Builds content filters by type and compares two strings after every filter in turn has stripped
 * the content it matches.
 */
package com.welvitro.ready.contentfilter;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

public class ContentFilters {

    public static ContentFilter createFilter(ContentFilterType type, String expression) {
        // Each supported type maps to its own filter class; any other value throws
        // IllegalArgumentException.
        switch (type) {
            case XPATH:
                return new XPathContentFilter(expression);
            case JSONPATH:
                return new JsonPathContentFilter(expression);
            case REGEXP:
                return new RegexpContentFilter(expression);
            default:
                throw new IllegalArgumentException("Unsupported type: " + type);
        }
    }

    /**
     * Both inputs pass through the same filters; StringUtils.equals then treats two nulls as equal
     * and a single null as unequal.
     */
    public static boolean stringsEqual(String firstString, String secondString, Collection<ContentFilter> filters) {
        String filteredFirstString = processString(firstString, filters);
        String filteredSecondString = processString(secondString, filters);

        return StringUtils.equals(filteredFirstString, filteredSecondString);
    }

    private static String processString(String originalString, Collection<ContentFilter> filters) {
        // A null input stays null and skips the filters; otherwise filters run in the collection's
        // iteration order, each on the previous one's output.
        if (originalString == null) {
            return null;
        }
        String result = originalString;
        for (ContentFilter filter : filters) {
            // Each filter blanks out the content it matches
            result = filter.replaceStringContent(result, "");
        }
        return result;
    }

}
