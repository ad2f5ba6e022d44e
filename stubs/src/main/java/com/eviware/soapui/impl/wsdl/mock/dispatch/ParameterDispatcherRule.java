// Stand-in for the host platform's parameter dispatch rule: its name, conditions and response, kept in its config.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.ParameterConditionConfig;
import com.eviware.soapui.config.ParameterDispatcherRuleConfig;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.List;

public class ParameterDispatcherRule implements ParameterRule {
    private final ParameterDispatcherRuleConfig config;
    private final ParameterDispatcherContext dispatcherContext;
    private final List<ParameterCondition> conditions = new ArrayList<>();

    public ParameterDispatcherRule(ParameterDispatcherRuleConfig config, ParameterDispatcherContext dispatcherContext) {
        this.config = config;
        this.dispatcherContext = dispatcherContext;
        for (ParameterConditionConfig conditionConfig : config.getConditionList()) {
            conditions.add(new ParameterCondition(conditionConfig));
        }
    }

    @Override
    public String getRuleName() {
        return config.getRuleName();
    }

    @Override
    public String getReturnResponseName() {
        return config.getReturnResponseName();
    }

    @Override
    public void setReturnResponseName(String responseName) {
        config.setReturnResponseName(responseName);
    }

    @Override
    public List<ParameterCondition> getConditionList() {
        return conditions;
    }

    public ParameterCondition addCondition(ParameterType type, String name, String value, ParameterOperation operation) {
        ParameterConditionConfig conditionConfig = config.addNewCondition();
        conditionConfig.setParameterType(type.name());
        conditionConfig.setParameterName(name);
        conditionConfig.setParameterValue(value);
        conditionConfig.setOperation(operation.name());
        ParameterCondition condition = new ParameterCondition(conditionConfig);
        conditions.add(condition);
        return condition;
    }

    /**
     * A rule without conditions matches no request.
     */
    @Override
    public boolean evaluateRule(HttpServletRequest request) {
        return !conditions.isEmpty() && conditions.stream().allMatch(condition -> condition.evaluate(request));
    }

    public ParameterDispatcherContext getDispatcherContext() {
        return dispatcherContext;
    }

    @Override
    public String toString() {
        return getRuleName();
    }
}
