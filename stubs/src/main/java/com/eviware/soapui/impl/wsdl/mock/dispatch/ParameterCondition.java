// Stand-in for the host platform's condition of a parameter dispatch rule, kept in the rule's config.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.ParameterConditionConfig;

import jakarta.servlet.http.HttpServletRequest;

public class ParameterCondition {
    private final ParameterConditionConfig config;

    public ParameterCondition(ParameterConditionConfig config) {
        this.config = config;
    }

    public ParameterType getParameterType() {
        return config.getParameterType() == null ? ParameterType.QUERY : ParameterType.valueOf(config.getParameterType());
    }

    public String getParameterName() {
        return config.getParameterName();
    }

    public String getParameterValue() {
        return config.getParameterValue();
    }

    public ParameterOperation getOperation() {
        return config.getOperation() == null ? ParameterOperation.EQUALS : ParameterOperation.valueOf(config.getOperation());
    }

    /**
     * EXISTS: the request has the query parameter; EQUALS: one of its values is the condition's value.
     */
    public boolean evaluate(HttpServletRequest request) {
        String[] values = request.getParameterMap().get(getParameterName());
        if (values == null) {
            return false;
        }
        if (getOperation() == ParameterOperation.EXISTS) {
            return true;
        }
        for (String value : values) {
            if (value.equals(getParameterValue())) {
                return true;
            }
        }
        return false;
    }
}
