// Stand-in for the host platform's resolver of ${#Project#name}, ${#TestSuite#name}, ${#TestCase#name} and
// ${Step#name} from the context's model item.
package com.eviware.soapui.model.propertyexpansion.resolvers;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;

/**
 * Unlike the host platform's resolver, this stub resolves no MockService or MockResponse scope;
 * such a scope is taken as a step name.
 */
public class ModelItemPropertyResolver extends TraceablePropertyResolver {
    @Override
    protected TestPropertyHolder findHolder(PropertyExpansionContext context, String scope) {
        TestCase testCase = ModelSupport.getModelItemTestCase(context.getModelItem());
        if (scope == null || "Global".equals(scope)) {
            return null;
        }
        return switch (scope) {
            case "Project" -> ModelSupport.getModelItemProject(context.getModelItem());
            case "TestSuite" -> testCase == null ? null : testCase.getTestSuite();
            case "TestCase" -> testCase;
            default -> testCase == null ? null : testCase.getTestStepList().stream()
                    .filter(step -> step.getName().equals(scope)).map(step -> (TestStep) step).findFirst().orElse(null);
        };
    }
}
