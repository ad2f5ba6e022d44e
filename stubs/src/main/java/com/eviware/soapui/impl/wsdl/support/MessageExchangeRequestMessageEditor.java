// Stand-in for the host platform's editor of the request of a recorded exchange.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.iface.MessageExchange;

public class MessageExchangeRequestMessageEditor extends MessageExchangeMessageEditor {
    public MessageExchangeRequestMessageEditor(MessageExchange messageExchange, boolean editable) {
        super(messageExchange, messageExchange.getRequestContent(), "Request", editable);
    }
}
