// Stand-in for the host platform's base of the actions that add an API item to a test case as a step.
package com.eviware.soapui.impl.wsdl.actions.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public abstract class AbstractAddToTestCaseAction<T extends ModelItem> extends AbstractSoapUIAction<T> {
    protected AbstractAddToTestCaseAction(String name, String description) {
        super(name, description);
    }
}
