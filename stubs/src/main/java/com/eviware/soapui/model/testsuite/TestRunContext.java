// Stand-in for the host platform's context of a run: the run's properties and where it is.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;

public interface TestRunContext extends SubmitContext {
    Object getProperty(String name);

    void setProperty(String name, Object value);

    boolean hasProperty(String name);

    Object removeProperty(String name);

    String[] getPropertyNames();

    TestRunner getTestRunner();

    ModelItem getModelItem();
}
