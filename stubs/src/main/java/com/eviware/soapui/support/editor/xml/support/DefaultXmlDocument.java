// Stand-in for the host platform's plain XML document of a message editor: content, media type and schema types,
// with listeners told of each change; a JSON document is read and written in its XML form when asked for XML.
package com.eviware.soapui.support.editor.xml.support;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.EditorDocumentListener;
import com.eviware.soapui.support.editor.xml.XmlDocument;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;

public class DefaultXmlDocument implements XmlDocument {
    private final List<EditorDocumentListener> listeners = new CopyOnWriteArrayList<>();
    private SchemaTypeSystem typeSystem;
    private DocumentContent content = new DocumentContent(null, "");

    public DefaultXmlDocument() {
        this(XmlBeans.getBuiltinTypeSystem());
    }

    public DefaultXmlDocument(String xml) {
        this();
        content = new DocumentContent(null, xml);
    }

    public DefaultXmlDocument(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    @Override
    public SchemaTypeSystem getTypeSystem() {
        return typeSystem;
    }

    public void setTypeSystem(SchemaTypeSystem typeSystem) {
        this.typeSystem = typeSystem;
    }

    @Override
    public DocumentContent getDocumentContent(Format format) {
        return format == Format.XML && isJson()
                ? new DocumentContent(content.getContentType(), JsonUtil.toXml(content.getContentAsString())) : content;
    }

    private boolean isJson() {
        return content.getContentType() != null && content.getContentType().contains("json")
                && JsonUtil.seemsToBeJson(content.getContentAsString(), true);
    }

    /**
     * Content without a media type keeps the document's media type; listeners hear of every change of the text. The
     * XML form of a JSON document (given without a media type) is turned back into JSON.
     */
    @Override
    public void setDocumentContent(DocumentContent newContent) {
        String contentType = newContent.getContentType() == null ? content.getContentType() : newContent.getContentType();
        String text = newContent.getContentAsString() == null ? "" : newContent.getContentAsString();
        if (newContent.getContentType() == null && isJson() && text.trim().startsWith("<")) {
            String json = JsonUtil.fromXml(text, content.getContentAsString());
            text = json == null ? text : json;
        }
        boolean changed = !text.equals(content.getContentAsString());
        content = new DocumentContent(contentType, text);
        if (changed) {
            for (EditorDocumentListener listener : listeners) {
                listener.documentUpdated();
            }
        }
    }

    @Override
    public void addDocumentListener(EditorDocumentListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeDocumentListener(EditorDocumentListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void release() {
        listeners.clear();
    }
}
