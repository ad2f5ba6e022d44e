// Stand-in for the host platform's virtual service.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;

import java.util.Set;

public interface MockService<MockOperationType extends MockOperation, Dispatcher> extends ModelItem {
    String PORT_PROPERTY = MockService.class.getName() + "@port";
    String PATH_PROPERTY = MockService.class.getName() + "@path";

    /**
     * The APIs whose operations the virtual service answers.
     */
    Set<Interface> getUsedInterfaces();
}
