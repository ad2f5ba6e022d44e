// Stand-in for the host platform's one registry of plug-in test step configurators.
package com.eviware.soapui.plugins.recipe;

public class SimpleTestStepConfiguratorRegistry implements TestStepConfiguratorRegistry {
    private static final SimpleTestStepConfiguratorRegistry INSTANCE = new SimpleTestStepConfiguratorRegistry();

    public static SimpleTestStepConfiguratorRegistry instance() {
        return INSTANCE;
    }
}
