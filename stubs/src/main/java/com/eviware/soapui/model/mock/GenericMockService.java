// Stand-in for the host platform's virtual API (mock service) of any protocol.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

public interface GenericMockService extends ModelItem {
}
