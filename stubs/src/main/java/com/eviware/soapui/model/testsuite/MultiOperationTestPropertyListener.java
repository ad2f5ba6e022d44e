// Stand-in for the host platform's property listener that is told of several added or removed properties at once.
package com.eviware.soapui.model.testsuite;

import java.util.List;

public interface MultiOperationTestPropertyListener extends TestPropertyListener {
    void propertiesAdded(List<String> names);

    void propertiesRemoved(List<String> names);
}
