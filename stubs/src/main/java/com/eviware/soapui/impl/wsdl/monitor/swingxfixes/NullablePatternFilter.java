// Stand-in for the host platform's pattern filter that can let null values through: accepts a column value whose
// text matches the whole regular expression.
package com.eviware.soapui.impl.wsdl.monitor.swingxfixes;

import java.util.regex.Pattern;

import org.jdesktop.swingx.decorator.Filter;

public class NullablePatternFilter extends Filter {
    private Pattern pattern;
    private boolean acceptNull;

    public NullablePatternFilter(String regex, int matchFlags, int column) {
        super(column);
        this.pattern = Pattern.compile(regex, matchFlags);
    }

    public void setAcceptNull(boolean acceptNull) {
        this.acceptNull = acceptNull;
        fireFilterChanged();
    }

    public void setPattern(String regex, int matchFlags) {
        this.pattern = Pattern.compile(regex, matchFlags);
        fireFilterChanged();
    }

    @Override
    public boolean accepts(Object value) {
        if (value == null) {
            return acceptNull;
        }
        return pattern.matcher(value.toString()).matches();
    }
}
