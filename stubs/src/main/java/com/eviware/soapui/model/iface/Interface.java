// Stand-in for the host platform's API interface model item (a service with operations and endpoints).
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Interface extends ModelItem {
    String getTechnicalId();

    ModelItem getOperationByName(String name);
}
