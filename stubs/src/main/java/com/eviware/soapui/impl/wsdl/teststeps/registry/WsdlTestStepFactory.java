// Stand-in for the host platform's test step factory: a step type with its name, icon and toolbar order, which
// builds the steps of that type from their config.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public abstract class WsdlTestStepFactory {
    public enum Source {
        MAIN_MENU, TOOLBAR
    }

    private final String type;
    private final String testStepName;
    private final String description;
    private final String testStepIconPath;
    private final int order;

    protected WsdlTestStepFactory(String type, String testStepName, String description, String testStepIconPath,
                                  int order) {
        this.type = type;
        this.testStepName = testStepName;
        this.description = description;
        this.testStepIconPath = testStepIconPath;
        this.order = order;
    }

    /**
     * The flag is one the host keeps for its own menus; nothing in the build reads it.
     */
    protected WsdlTestStepFactory(String type, String testStepName, String description, String testStepIconPath,
                                  boolean pro, int order) {
        this(type, testStepName, description, testStepIconPath, order);
    }

    public abstract WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest);

    /**
     * The config of a new step of this type; null when none may be created.
     */
    public abstract TestStepConfig createNewTestStep(WsdlTestCase testCase, String name);

    public abstract boolean canCreate();

    public String getType() {
        return type;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public String getTestStepDescription() {
        return description;
    }

    public String getTestStepIconPath() {
        return testStepIconPath;
    }

    public int getOrder() {
        return order;
    }
}
