// Stand-in for the host platform's filter that replaces every match of a regular expression.
package com.welvitro.ready.contentfilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexpContentFilter implements ContentFilter {
    private final Pattern pattern;

    public RegexpContentFilter(String expression) {
        pattern = Pattern.compile(expression);
    }

    @Override
    public String replaceStringContent(String content, String replacement) {
        return pattern.matcher(content).replaceAll(Matcher.quoteReplacement(replacement));
    }
}
