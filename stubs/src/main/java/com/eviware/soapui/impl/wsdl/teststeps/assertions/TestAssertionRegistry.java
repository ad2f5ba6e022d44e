// Stand-in for the host platform's registry of assertion types: the factories registered at start, looked up by type
// id or label.
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.Assertable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TestAssertionRegistry {
    private static final TestAssertionRegistry instance = new TestAssertionRegistry();
    private final Map<String, AbstractTestAssertionFactory> factories = new ConcurrentHashMap<>();

    public static TestAssertionRegistry getInstance() {
        return instance;
    }

    public void addAssertion(AbstractTestAssertionFactory factory) {
        factories.put(factory.getAssertionId(), factory);
    }

    public List<AbstractTestAssertionFactory> getFactories() {
        return new ArrayList<>(factories.values());
    }

    public AbstractTestAssertionFactory getFactory(String type) {
        return type == null ? null : factories.get(type);
    }

    /**
     * The type id of the assertion with this label (or id); null when none has it.
     */
    public String getAssertionTypeForName(String name) {
        for (AbstractTestAssertionFactory factory : factories.values()) {
            if (factory.getAssertionLabel().equals(name) || factory.getAssertionId().equals(name)) {
                return factory.getAssertionId();
            }
        }
        return null;
    }

    public boolean canAssert(String type, Assertable assertable) {
        AbstractTestAssertionFactory factory = getFactory(type);
        return factory != null && assertable != null && factory.canAssert(assertable);
    }

    public boolean canAssert(String type, TestPropertyHolder modelItem, String property) {
        AbstractTestAssertionFactory factory = getFactory(type);
        return factory != null && modelItem != null && modelItem.getProperty(property) != null
                && factory.canAssert(modelItem, property);
    }

    /**
     * The assertion that the config's type names; null for an unknown type.
     */
    public WsdlMessageAssertion buildAssertion(TestAssertionConfig config, Assertable assertable) {
        AbstractTestAssertionFactory factory = getFactory(config.getType());
        return factory == null ? null : factory.buildAssertion(config, assertable);
    }
}
