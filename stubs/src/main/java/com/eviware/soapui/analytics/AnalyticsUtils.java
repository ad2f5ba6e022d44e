// Stand-in for the host platform's analytics helpers.
package com.eviware.soapui.analytics;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.analytics.AnalyticsInitializer;

public class AnalyticsUtils {
    public static boolean isDisabledAnalytics() {
        return Boolean.getBoolean(AnalyticsInitializer.READYAPI_DISABLE_ANALYTICS);
    }

    /**
     * The category and type of a test step for usage events: request steps, data steps and the rest.
     */
    public static TestStepDescriptor getTestStepTypeDescriptor(ModelItem testStep) {
        String type = testStep instanceof WsdlTestStep step && step.getConfig().getType() != null
                ? step.getConfig().getType() : "unknown";
        TestStepCategory category = switch (type) {
            case "restrequest", "request", "httprequest", "graphqlrequest", "jdbc" -> TestStepCategory.REQUEST;
            case "datasource", "datasourceloop", "datasink", "datagen" -> TestStepCategory.DATA;
            default -> TestStepCategory.OTHER;
        };
        return new TestStepDescriptor(category, type);
    }

    public enum TestStepCategory {
        REQUEST, DATA, OTHER
    }

    public static class TestStepDescriptor {
        private final TestStepCategory category;
        private final String type;

        TestStepDescriptor(TestStepCategory category, String type) {
            this.category = category;
            this.type = type;
        }

        public TestStepCategory getCategory() {
            return category;
        }

        public String getType() {
            return type;
        }
    }
}
