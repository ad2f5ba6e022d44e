// Stand-in for the host platform's base of the factories of step types that need a licence to be created.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

public abstract class LicenseDependentTestStepFactory extends WsdlTestStepFactory {
    protected LicenseDependentTestStepFactory(String type, String testStepName, String description,
                                              String testStepIconPath, int order) {
        super(type, testStepName, description, testStepIconPath, order);
    }
}
