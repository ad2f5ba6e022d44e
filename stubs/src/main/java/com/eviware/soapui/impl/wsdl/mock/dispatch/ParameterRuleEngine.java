// Stand-in for the host platform's contract of the rule engine of a virtual REST operation's parameter dispatch.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

import java.util.List;
import java.util.Map;

public interface ParameterRuleEngine {
    ParameterRule addRule(String ruleName);

    void removeRule(ParameterRule parameterRule);

    /**
     * The rules in dispatch order: the first that matches a request gives its response.
     */
    List<ParameterRule> getRuleList();

    void reorderRulePosition(int currentPosition, int desiredPosition);

    ParameterDispatcherContext getDispatcherContext();

    boolean hasRuleFor(Map parameterMap);

    void createRuleFor(RestMockRequest mockRequest, RestMockResponse mockResponse);
}
