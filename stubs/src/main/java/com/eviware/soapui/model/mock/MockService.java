// Stand-in for the host platform's virtual service.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;

public interface MockService extends ModelItem {
}
