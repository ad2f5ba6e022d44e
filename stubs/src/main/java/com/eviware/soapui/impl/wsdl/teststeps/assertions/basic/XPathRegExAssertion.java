// Stand-in for the host platform's XPath RegEx Match assertion: the value that an XPath selects must match a regular
// expression (property expansions expanded) as a whole.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.xml.XmlUtils;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Before the inherited XPath check runs, checkContent compiles the expected content as a pattern
 * (null counts as empty) and returns a single syntax error if that fails; matches then requires
 * the whole selected value to match, and DOTALL lets "." cross line breaks.
 */
public class XPathRegExAssertion extends XPathContainsAssertion {
    public static final String ID = "XPath RegEx Match";
    public static final String LABEL = "XPath RegEx Match";

    public XPathRegExAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable);
    }

    @Override
    protected List<String> checkContent(String content) {
        try {
            Pattern.compile(getExpectedContent() == null ? "" : getExpectedContent());
        } catch (PatternSyntaxException e) {
            return List.of("Invalid regular expression [" + getExpectedContent() + "]: " + e.getDescription());
        }
        return super.checkContent(content);
    }

    @Override
    protected boolean matches(String expected, String actual) {
        try {
            return Pattern.compile(expected, Pattern.DOTALL).matcher(actual).matches();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, XPathRegExAssertion.class);
        }

        @Override
        public String getCategory() {
            return "Property Content";
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, LABEL,
                    "Uses an XPath expression to select content and matches it against a regular expression", 81);
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return XmlUtils.seemsToBeXml(modelItem.getPropertyValue(property));
        }
    }
}
