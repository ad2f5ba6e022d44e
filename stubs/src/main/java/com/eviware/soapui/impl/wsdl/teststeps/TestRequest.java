// Stand-in for the host platform's request of a request test step, which holds the step's assertions and its last
// response.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.Assertable;

public interface TestRequest extends Assertable, ModelItem {
    Response getResponse();
}
