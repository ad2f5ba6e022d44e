// Stand-in for the host platform's base editor of SOAP requests: the HTTP request editor, whose message editors show
// the request's envelope and the envelope of its last response.
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.support.components.ResponseXmlDocument;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.xml.XmlDocument;

public abstract class AbstractWsdlRequestDesktopPanel<T extends ModelItem, T2 extends WsdlRequest>
        extends AbstractHttpXmlRequestDesktopPanel<T, T2> {
    protected AbstractWsdlRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem, request);
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        return new WsdlRequestMessageEditor(new RequestXmlDocument(getRequest()));
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new WsdlResponseMessageEditor(new ResponseXmlDocument(getRequest()));
    }

    @Override
    protected String getHelpUrl() {
        return "/soapui/soap/index.html";
    }

    /**
     * The editor of the request's envelope.
     */
    public class WsdlRequestMessageEditor extends HttpRequestMessageEditor {
        public WsdlRequestMessageEditor(XmlDocument document) {
            super((HttpRequestDocument) document, AbstractWsdlRequestDesktopPanel.this.getRequest());
        }
    }

    /**
     * The read-only editor of the last response's envelope.
     */
    public class WsdlResponseMessageEditor extends HttpResponseMessageEditor {
        public WsdlResponseMessageEditor(XmlDocument document) {
            super(document, AbstractWsdlRequestDesktopPanel.this.getRequest());
        }
    }
}
