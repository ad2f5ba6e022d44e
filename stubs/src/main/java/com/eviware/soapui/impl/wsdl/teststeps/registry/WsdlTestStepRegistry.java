// Stand-in for the host platform's registry of test step factories by step type.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WsdlTestStepRegistry {
    private static final WsdlTestStepRegistry INSTANCE = new WsdlTestStepRegistry();
    private final Map<String, WsdlTestStepFactory> factories = new ConcurrentHashMap<>();

    public static WsdlTestStepRegistry getInstance() {
        return INSTANCE;
    }

    public void addFactory(WsdlTestStepFactory factory) {
        factories.put(factory.getType(), factory);
    }

    /**
     * The factory of that step type; null for a type no factory is registered for.
     */
    public WsdlTestStepFactory getFactory(String type) {
        return type == null ? null : factories.get(type);
    }

    public WsdlTestStepFactory[] getFactories() {
        return factories.values().toArray(new WsdlTestStepFactory[0]);
    }
}
