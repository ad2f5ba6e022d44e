// Stand-in for the host platform's operation of a virtual service: its responses, the default one, and the rule
// engine of its parameter dispatch.
package com.eviware.soapui.model.mock;

import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

import java.util.List;

public interface MockOperation<Request extends MockRequest, Response extends MockResponse> extends ModelItem {
    Operation getOperation();

    MockService getMockService();

    List<Response> getMockResponses();

    /**
     * The response of that name; null when there is none.
     */
    Response getMockResponseByName(String name);

    /**
     * The name of the response sent when no dispatch rule chooses one; null for none.
     */
    String getDefaultResponse();

    /**
     * The rule engine over the operation's parameter dispatch rules, kept in its config.
     */
    ParameterRuleEngine getParameterRuleEngine(ParameterDispatcherContext dispatcherContext);
}
