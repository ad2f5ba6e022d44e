// Stand-in for the host platform's Valid HTTP Status Codes assertion: the HTTP response's status code must be one of
// its comma-separated codes.
package com.eviware.soapui.security.assertion;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.ValidHttpStatusCodesConfig;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.Arrays;
import java.util.List;

public class ValidHttpStatusCodesAssertion extends WsdlMessageAssertion {
    public static final String ID = "Valid HTTP Status Codes";

    public ValidHttpStatusCodesAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true);
    }

    private ValidHttpStatusCodesConfig getAssertionSettings() {
        return (ValidHttpStatusCodesConfig) getConfiguration().changeType(ValidHttpStatusCodesConfig.type);
    }

    public String getCodes() {
        return getAssertionSettings().getCodes();
    }

    public void setCodes(String codes) {
        getAssertionSettings().setCodes(codes);
        assertCurrentContent();
    }

    @Override
    public boolean configure() {
        return configure("Valid HTTP status codes (comma-separated)", getCodes(), this::setCodes);
    }

    @Override
    protected List<String> checkContent(String content) {
        HttpResponse response = ResponseSLAAssertion.getHttpResponse(getAssertable());
        if (response == null) {
            return List.of("No HTTP response to check the status code of");
        }
        String code = String.valueOf(response.getStatusCode());
        List<String> codes = Arrays.stream(String.valueOf(getCodes()).split(",")).map(String::trim).toList();
        return codes.contains(code) ? List.of()
                : List.of("Response status code " + code + " is not one of the valid codes [" + getCodes() + "]");
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, ValidHttpStatusCodesAssertion.class);
        }

        @Override
        public String getCategory() {
            return "Compliance, Status and Standards";
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, "Checks that the HTTP status code of the response is one of those given", 0);
        }

        @Override
        public boolean canAssert(Assertable assertable) {
            return ResponseSLAAssertion.isHttpRequest(assertable);
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return false;
        }
    }
}
