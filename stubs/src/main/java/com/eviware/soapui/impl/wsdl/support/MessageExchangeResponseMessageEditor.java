// Stand-in for the host platform's editor of the response of a recorded exchange.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.iface.MessageExchange;

public class MessageExchangeResponseMessageEditor extends MessageExchangeMessageEditor {
    public MessageExchangeResponseMessageEditor(MessageExchange messageExchange, boolean editable) {
        super(messageExchange, messageExchange.getResponseContent(), "Response", editable);
    }
}
