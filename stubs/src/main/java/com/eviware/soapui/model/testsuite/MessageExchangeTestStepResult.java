// Stand-in for the host platform's result of a step that sent several requests: the exchanges of its run.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;

public interface MessageExchangeTestStepResult extends TestStepResult {
    MessageExchange[] getMessageExchanges();
}
