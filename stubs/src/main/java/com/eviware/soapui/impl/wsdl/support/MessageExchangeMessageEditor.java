// Stand-in for the host platform's base of the message editors of a recorded exchange: one message of it in the
// source view, editable only when asked.
package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

public abstract class MessageExchangeMessageEditor extends ModelItemXmlEditor<ModelItem, XmlDocument> {
    private final MessageExchange messageExchange;

    protected MessageExchangeMessageEditor(MessageExchange messageExchange, String message, String header,
            boolean editable) {
        super(new DefaultXmlDocument(message == null ? "" : message), messageExchange.getModelItem());
        this.messageExchange = messageExchange;
        setEditorHeader(header);
        addEditorView(new XmlSourceEditorView<>(this, messageExchange.getModelItem(), !editable, header));
    }

    public MessageExchange getMessageExchange() {
        return messageExchange;
    }
}
