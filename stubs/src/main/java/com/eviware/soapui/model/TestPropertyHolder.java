// Stand-in for the host platform's holder of named properties, in the order they were added.
package com.eviware.soapui.model;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface TestPropertyHolder {
    String[] getPropertyNames();

    TestProperty getProperty(String name);

    TestProperty getPropertyAt(int index);

    List<TestProperty> getPropertyList();

    boolean hasProperty(String name);

    /**
     * A new map of the properties by name, in their order.
     */
    default Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> properties = new LinkedHashMap<>();
        for (TestProperty property : getPropertyList()) {
            properties.put(property.getName(), property);
        }
        return properties;
    }

    ModelItem getModelItem();

    default String getPropertyValue(String name) {
        TestProperty property = getProperty(name);
        return property == null ? null : property.getValue();
    }

    default void setPropertyValue(String name, String value) {
        TestProperty property = getProperty(name);
        if (property != null) {
            property.setValue(value);
        }
    }

    void addTestPropertyListener(TestPropertyListener listener);

    void removeTestPropertyListener(TestPropertyListener listener);
}
