/*
 * Keeps a list of parameter rules in step with an XML rule container, one ParameterDispatcherRule
 * per config element at the same index. Rules are built from the config at construction. Add,
 * remove and reorder change the list and the config together. createRuleFor turns a mock request's
 * query parameters into a new rule, sorts all rules by restrictiveness, rewrites the config in
 * that order and rebuilds the list. hasRuleFor tells whether some rule's conditions match exactly
 * the parameters of a request.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.ParameterDispatcherRuleConfig;
import com.eviware.soapui.config.ParameterDispatcherRuleContainerConfig;
import com.eviware.soapui.impl.rest.mock.RestMockRequest;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.xmlbeans.XmlObject;

/**
 * Default implementation for ParameterRuleEngine
 */

public class DefaultParameterRuleEngine implements ParameterRuleEngine {
    List<ParameterRule> parameterRuleList;
    ParameterDispatcherContext dispatcherContext;
    ParameterDispatcherRuleContainerConfig config;

    public DefaultParameterRuleEngine(ParameterDispatcherRuleContainerConfig config, ParameterDispatcherContext dispatcherContext){
        this.config = config;
        this.dispatcherContext = dispatcherContext;
        initRuleList(config);
    }

    /**
     * Replaces the list with fresh rule objects, one per config element in config order;
     * removeRule and reorderRulePosition rely on list index i matching config index i.
     */
    private void initRuleList(ParameterDispatcherRuleContainerConfig config){
        parameterRuleList = new ArrayList<>();
        for (ParameterDispatcherRuleConfig ruleConfig : config.getParameterDispatcherRuleList()) {
            ParameterRule rule = new ParameterDispatcherRule(ruleConfig, dispatcherContext);
            parameterRuleList.add(rule);
        }
    }

    @Override
    public ParameterRule addRule(String ruleName) {
        ParameterDispatcherRuleConfig ruleConfig = config.addNewParameterDispatcherRule();
        ruleConfig.setRuleName(ruleName);
        ParameterRule rule = new ParameterDispatcherRule(ruleConfig, dispatcherContext);
        parameterRuleList.add(rule);
        return rule;
    }

    @Override
    public void removeRule(ParameterRule parameterRule) {
        // The rule must be in the list; otherwise indexOf gives -1 and remove throws before the
        // config is touched.
        int ix = parameterRuleList.indexOf(parameterRule);
        parameterRuleList.remove(ix);
        config.removeParameterDispatcherRule(ix);
    }

    @Override
    public List<ParameterRule> getRuleList() {
        // Returns the live list; createRuleFor sorts it in place.
        return parameterRuleList;
    }

    @Override
    public void reorderRulePosition(int currentPosition, int desiredPosition) {
        // The element is copied before removal so its content survives once it is detached from
        // the container.
        XmlObject oldRuleConfigAtCurrentPosition = config.getParameterDispatcherRuleArray(currentPosition).copy();
        parameterRuleList.remove(currentPosition);
        config.removeParameterDispatcherRule(currentPosition);
        // desiredPosition counts after the removal: moving 0 to 2 in [A,B,C] gives [B,C] and then
        // [B,C,A].
        ParameterDispatcherRuleConfig newRuleConfigAtDesiredPosition = config.insertNewParameterDispatcherRule(desiredPosition);
        newRuleConfigAtDesiredPosition.set(oldRuleConfigAtCurrentPosition);
        // A new rule object wraps the newly inserted config element, so list and config stay
        // aligned.
        parameterRuleList.add(desiredPosition, new ParameterDispatcherRule(newRuleConfigAtDesiredPosition, dispatcherContext));
    }

    @Override
    public ParameterDispatcherContext getDispatcherContext() {
        return dispatcherContext;
    }

    /**
     * Check if there is already existing rule for the given mockParameters
     */
    @Override
    public boolean hasRuleFor(Map parameterMap) {
        // A rule matches when every condition's parameter has exactly one value equal to the
        // condition value and the condition names cover every request key. For ?a=1&b=2 the rule
        // {a=1,b=2} matches, but {a=1} does not because b is uncovered.
        for (ParameterRule parameterRule : getRuleList()) {
            List<ParameterCondition> conditions = parameterRule.getConditionList();
            List<String> parametersMatched = conditions.stream().map(ParameterCondition::getParameterName).collect(Collectors.toList());
            boolean ruleMatchesParameters = conditions.stream().allMatch(condition -> conditionMatchesParameters(condition, parameterMap)) &&
                    (parametersMatched.containsAll(parameterMap.keySet()));
            if (ruleMatchesParameters) {
                return true;
            }
        }
        return false;

    }

    /**
     * Creates a rule with a condition for each single-valued query parameter of the request.
     * Synchronized so concurrent calls modify the rule list one at a time.
     */
    @Override
    public synchronized void createRuleFor(RestMockRequest mockRequest, RestMockResponse mockResponse) {
        Map<String, String[]> parameters = mockRequest.getHttpRequest().getParameterMap();
        String queryString = mockRequest.getHttpRequest().getQueryString();
        // The rule is added to the list and the config at once, named after the raw query string.
        ParameterDispatcherRule rule = (ParameterDispatcherRule) addRule(queryString);
        for (Map.Entry<String, String[]> paramEntry : parameters.entrySet() ) {
            //for now just create rules with single paramValue
            String[] paramValue = paramEntry.getValue();
            // Parameters given more than once, such as ?a=1&a=2, get no condition.
            if (paramValue.length == 1)  {
                //if paramValue is empty, we only want EXISTS operation.  Can't evaluate "" to any kind of value.
                String parameterValue = paramValue[0];
                ParameterOperation operation = StringUtils.isNotBlank(parameterValue) ? ParameterOperation.EQUALS : ParameterOperation.EXISTS;
                rule.addCondition(ParameterType.QUERY, paramEntry.getKey(), parameterValue, operation);
            }
        }
        // With no conditions the added rule stays as it is and no sorting happens.
        if (!rule.getConditionList().isEmpty()) {
            String responseName = "For " + queryString;
            mockResponse.setName(responseName);
            rule.setReturnResponseName(responseName);
            // A snapshot of the pre-sort order is kept so each sorted rule can find its original
            // config index.
            List<ParameterRule> unsortedRules = new ArrayList<>(getRuleList());
            Collections.sort(getRuleList(), new RuleRestrictivenessComparator() );
            ParameterDispatcherRuleConfig[] sortedConfigs = new ParameterDispatcherRuleConfig[unsortedRules.size()];
            for (int i = 0; i < sortedConfigs.length; i++) {
                // For each sorted position, copy the config at that rule's old index; if unsorted
                // [A,B,C] sorts to [C,A,B], the array becomes [cfg2,cfg0,cfg1].
                sortedConfigs[i] = (ParameterDispatcherRuleConfig) config.getParameterDispatcherRuleArray(unsortedRules.indexOf(getRuleList().get(i))).copy();
            }
            config.setParameterDispatcherRuleArray(sortedConfigs);
            // The config elements were replaced, so the list is rebuilt to wrap the new elements.
            initRuleList(config);
        }
    }

    private boolean conditionMatchesParameters(ParameterCondition condition, Map parameterMap) {
        // Missing or multi-valued parameters never match, and the values must be exactly equal
        // strings, case included; the condition's operation is not consulted here.
        String[] parameterValues = (String[]) parameterMap.get(condition.getParameterName());
        // Parameter must exist and not be too ambiguous for the Rule Engine to handle
        if (parameterValues != null && parameterValues.length == 1) {
            String singleValue = parameterValues[0];
            return singleValue.equals(condition.getParameterValue());
        }
        return false;
    }


}
