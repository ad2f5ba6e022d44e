// Stand-in for the host platform's listener to the virtual services added to and removed from a project.
package com.eviware.soapui.model.project;

import com.eviware.soapui.model.mock.GenericMockService;

public interface MockServiceLifecycleListener {
    void mockServiceAdded(GenericMockService mockService);

    void mockServiceRemoved(GenericMockService mockService);
}
