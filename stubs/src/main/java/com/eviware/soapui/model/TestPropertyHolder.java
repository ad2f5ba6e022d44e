// Stand-in for the host platform's holder of named properties, in the order they were added.
package com.eviware.soapui.model;

import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import java.util.List;

public interface TestPropertyHolder {
    String[] getPropertyNames();

    TestProperty getProperty(String name);

    TestProperty getPropertyAt(int index);

    List<TestProperty> getPropertyList();

    boolean hasProperty(String name);

    ModelItem getModelItem();

    void addTestPropertyListener(TestPropertyListener listener);

    void removeTestPropertyListener(TestPropertyListener listener);
}
