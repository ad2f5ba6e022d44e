// Stand-in for the host platform's order of parameter dispatch rules: the more conditions a rule has, and the
// more of them compare values rather than only ask for a parameter, the earlier it is tried.
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import java.util.Comparator;

public class RuleRestrictivenessComparator implements Comparator<ParameterRule> {
    @Override
    public int compare(ParameterRule first, ParameterRule second) {
        int bySize = Integer.compare(second.getConditionList().size(), first.getConditionList().size());
        return bySize != 0 ? bySize : Long.compare(equalsCount(second), equalsCount(first));
    }

    private static long equalsCount(ParameterRule rule) {
        return rule.getConditionList().stream()
                .filter(condition -> condition.getOperation() == ParameterOperation.EQUALS).count();
    }
}
