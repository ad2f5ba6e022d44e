// Stand-in for the host platform's virtual API (mock service) of any protocol.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

import java.util.List;

public interface GenericMockService<MockOperationType extends MockOperation> extends ModelItem {
    List<MockOperationType> getMockOperationList();

    MockOperationType getMockOperationByName(String name);

    String[] getPropertyNames();
}
