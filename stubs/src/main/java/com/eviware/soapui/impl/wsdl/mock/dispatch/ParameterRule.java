// Stand-in for the host platform's contract of one parameter dispatch rule: conditions on a request's parameters
// and the name of the response it returns.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

public interface ParameterRule {
    String getRuleName();

    String getReturnResponseName();

    void setReturnResponseName(String responseName);

    List<ParameterCondition> getConditionList();

    /**
     * True when the request meets every condition.
     */
    boolean evaluateRule(HttpServletRequest request);
}
