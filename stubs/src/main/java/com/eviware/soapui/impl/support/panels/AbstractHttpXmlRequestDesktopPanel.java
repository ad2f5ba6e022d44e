// Stand-in for the host platform's editor of an HTTP request with message editors: the request editor edits the
// request's body through a document that writes each change into the request; the response editor shows the last
// response of the request. Their views come from the editor-view registry.
package com.eviware.soapui.impl.support.panels;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.support.components.ModelItemXmlEditor;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class AbstractHttpXmlRequestDesktopPanel<T extends ModelItem, T2 extends ModelItem>
        extends AbstractHttpRequestDesktopPanel<T, T2> {

    protected AbstractHttpXmlRequestDesktopPanel(T modelItem, T2 request) {
        super(modelItem, request);
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildRequestEditor() {
        return new HttpRequestMessageEditor(this, (AbstractHttpRequestInterface<?>) getRequest());
    }

    @Override
    protected ModelItemXmlEditor<?, ?> buildResponseEditor() {
        return new HttpResponseMessageEditor(this, (AbstractHttpRequestInterface<?>) getRequest());
    }

    /**
     * The body of a request, with its media type; an edit is written into the request, a change of the request's
     * body or media type is shown.
     */
    public static class HttpRequestDocument extends DefaultXmlDocument implements PropertyChangeListener {
        private final AbstractHttpRequestInterface<?> request;
        private boolean updating;

        public HttpRequestDocument(AbstractHttpRequestInterface<?> request) {
            this.request = request;
            super.setDocumentContent(new DocumentContent(mediaTypeOf(request), request.getRequestContent()));
            request.addPropertyChangeListener(this);
        }

        private static String mediaTypeOf(AbstractHttpRequestInterface<?> request) {
            return request instanceof com.eviware.soapui.impl.support.http.HttpRequestInterface<?> httpRequest
                    ? httpRequest.getMediaType() : null;
        }

        /**
         * The request, which the Form view reads as an HTTP request (media type, parameters).
         */
        public com.eviware.soapui.impl.support.http.HttpRequestInterface<?> getRequest() {
            return (com.eviware.soapui.impl.support.http.HttpRequestInterface<?>) request;
        }

        @Override
        public void setDocumentContent(DocumentContent content) {
            super.setDocumentContent(content);
            if (!updating) {
                updating = true;
                try {
                    request.setRequestContent(getDocumentContent(Format.RAW).getContentAsString());
                } finally {
                    updating = false;
                }
            }
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (!updating && ("request".equals(evt.getPropertyName()) || "mediaType".equals(evt.getPropertyName()))) {
                updating = true;
                try {
                    super.setDocumentContent(new DocumentContent(mediaTypeOf(request), request.getRequestContent()));
                } finally {
                    updating = false;
                }
            }
        }

        @Override
        public void release() {
            request.removePropertyChangeListener(this);
            super.release();
        }
    }

    /**
     * The body of the request's last response, with its content type; empty while it has none.
     */
    public static class HttpResponseDocument extends DefaultXmlDocument implements PropertyChangeListener {
        private final AbstractHttpRequestInterface<?> request;

        public HttpResponseDocument(AbstractHttpRequestInterface<?> request) {
            this.request = request;
            showResponse(request.getResponse());
            request.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, this);
        }

        private void showResponse(HttpResponse response) {
            setDocumentContent(response == null ? new DocumentContent(null, "")
                    : new DocumentContent(response.getContentType(), response.getContentAsString()));
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            javax.swing.SwingUtilities.invokeLater(() -> showResponse(request.getResponse()));
        }

        @Override
        public void release() {
            request.removePropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, this);
            super.release();
        }
    }

    /**
     * The editor of a request's body: the registered request views; the XML source when none is registered.
     */
    public static class HttpRequestMessageEditor
            extends ModelItemXmlEditor<AbstractHttpRequestInterface<?>, HttpRequestDocument> {
        public HttpRequestMessageEditor(AbstractHttpXmlRequestDesktopPanel<?, ?> panel,
                AbstractHttpRequestInterface<?> request) {
            this(new HttpRequestDocument(request), request);
        }

        protected HttpRequestMessageEditor(HttpRequestDocument document, AbstractHttpRequestInterface<?> request) {
            super(document, request);
            setEditorHeader("Request");
            EditorViewFactoryRegistry.getInstance().addRequestViews(this, request);
            if (getViews().isEmpty()) {
                addEditorView(new XmlSourceEditorView<>(this));
            }
        }
    }

    /**
     * The editor of a request's response: the registered response views, read only; the XML source when none is
     * registered.
     */
    public static class HttpResponseMessageEditor extends ModelItemXmlEditor<AbstractHttpRequestInterface<?>, XmlDocument> {
        public HttpResponseMessageEditor(AbstractHttpRequestInterface<?> request) {
            this(new HttpResponseDocument(request), request);
        }

        protected HttpResponseMessageEditor(XmlDocument document, AbstractHttpRequestInterface<?> request) {
            super(document, request);
            setEditorHeader("Response");
            EditorViewFactoryRegistry.getInstance().addResponseViews(this, request);
            if (getViews().isEmpty()) {
                XmlSourceEditorView<XmlDocument> sourceView = new XmlSourceEditorView<>(this);
                sourceView.setEditable(false);
                addEditorView(sourceView);
            }
        }

        public HttpResponseMessageEditor(AbstractHttpXmlRequestDesktopPanel<?, ?> panel,
                AbstractHttpRequestInterface<?> request) {
            this(request);
        }
    }
}
