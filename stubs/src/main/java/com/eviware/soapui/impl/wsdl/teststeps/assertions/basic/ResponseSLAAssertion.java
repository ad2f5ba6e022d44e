// Stand-in for the host platform's Response SLA assertion: the HTTP response must come within its maximum response
// time in milliseconds.
package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.ResponseSLAConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.panels.assertions.AssertionListEntry;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.List;

public class ResponseSLAAssertion extends WsdlMessageAssertion {
    public static final String ID = "Response SLA";

    public ResponseSLAAssertion(TestAssertionConfig config, Assertable assertable) {
        super(config, assertable, true);
    }

    /**
     * The assertable's last HTTP response; null when it is no HTTP request or has none.
     */
    public static HttpResponse getHttpResponse(Assertable assertable) {
        return isHttpRequest(assertable) ? ((AbstractHttpRequest<?>) assertable).getResponse() : null;
    }

    public static boolean isHttpRequest(Assertable assertable) {
        return assertable instanceof AbstractHttpRequest<?>;
    }

    private ResponseSLAConfig getAssertionSettings() {
        return (ResponseSLAConfig) getConfiguration().changeType(ResponseSLAConfig.type);
    }

    public String getSLA() {
        return getAssertionSettings().getSLA();
    }

    public void setSLA(String sla) {
        getAssertionSettings().setSLA(sla);
        assertCurrentContent();
    }

    @Override
    public boolean configure() {
        return configure("Maximum response time (ms)", getSLA(), this::setSLA);
    }

    @Override
    protected List<String> checkContent(String content) {
        // The time comes from the assertable's last HTTP response, and without one the check
        // fails. SoapUI's Response SLA reads the time taken from the message exchange it is
        // asserting.
        HttpResponse response = getHttpResponse(getAssertable());
        if (response == null) {
            return List.of("No HTTP response to check the time of");
        }
        String sla = PropertyExpander.expandProperties(getAssertable().getModelItem(), getSLA());
        long maximum;
        try {
            maximum = Long.parseLong(sla.trim());
        } catch (RuntimeException e) {
            return List.of("The maximum response time [" + sla + "] is no number");
        }
        return response.getTimeTaken() <= maximum ? List.of()
                : List.of("Response did not meet SLA " + response.getTimeTaken() + "/" + maximum);
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, ID, ResponseSLAAssertion.class);
        }

        @Override
        public String getCategory() {
            return "SLA";
        }

        @Override
        public AssertionListEntry getAssertionListEntry() {
            return new AssertionListEntry(ID, ID, "Checks that the response came within the maximum time", 0);
        }

        @Override
        public boolean canAssert(Assertable assertable) {
            return isHttpRequest(assertable);
        }

        @Override
        public boolean canAssert(TestPropertyHolder modelItem, String property) {
            return false;
        }
    }
}
