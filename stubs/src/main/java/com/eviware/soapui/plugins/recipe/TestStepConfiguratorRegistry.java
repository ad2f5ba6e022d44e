// Stand-in for the host platform's registry of plug-in test step configurators.
package com.eviware.soapui.plugins.recipe;

public interface TestStepConfiguratorRegistry {
}
