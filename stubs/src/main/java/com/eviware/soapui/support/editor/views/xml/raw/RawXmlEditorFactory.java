// Stand-in for the host platform's factory of raw views (a request's as last sent), and the text of a raw message.
package com.eviware.soapui.support.editor.views.xml.raw;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.beans.PropertyChangeListener;

import java.util.List;
import java.util.Map;

public class RawXmlEditorFactory {
    private static final String STATUS_LINE = "#status#";

    /**
     * The "Raw" view of a request editor: the request as it was last sent (request line, headers, body).
     */
    public RawXmlEditor<XmlDocument> createRequestEditorView(XmlEditor<? extends XmlDocument> editor, ModelItem modelItem) {
        AbstractHttpRequestInterface<?> request = (AbstractHttpRequestInterface<?>) modelItem;
        @SuppressWarnings("unchecked")
        RawXmlEditor<XmlDocument> view = new RawXmlEditor<>("Raw", (XmlEditor<XmlDocument>) editor,
                "The request as it was last sent", RawXmlEditor.Mode.REQUEST) {
            private final PropertyChangeListener responseListener =
                    event -> javax.swing.SwingUtilities.invokeLater(this::documentUpdated);

            {
                request.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, responseListener);
            }

            @Override
            public String getContent() {
                return request.getResponse() == null ? "" : request.getResponse().getRequestContent();
            }

            @Override
            public void release() {
                request.removePropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, responseListener);
                super.release();
            }
        };
        return view;
    }

    /**
     * The status or request line (the "#status#" header) first, then a "name: value" line for each header value,
     * a blank line and the body; no body for a null one.
     */
    public static String buildRawContent(StringToStringsMap headers, byte[] body) {
        StringBuilder raw = new StringBuilder();
        List<String> statusLine = headers.get(STATUS_LINE);
        if (statusLine != null && !statusLine.isEmpty()) {
            raw.append(statusLine.get(0)).append("\r\n");
        }
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (!STATUS_LINE.equals(header.getKey())) {
                header.getValue().forEach(value -> raw.append(header.getKey()).append(": ").append(value).append("\r\n"));
            }
        }
        raw.append("\r\n");
        if (body != null) {
            raw.append(new String(body));
        }
        return raw.toString();
    }
}
