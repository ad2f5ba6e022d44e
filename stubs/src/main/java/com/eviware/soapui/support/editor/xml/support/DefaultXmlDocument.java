// Stand-in for the host platform's plain XML document of a message editor: content, media type and schema types,
// with listeners told of each change.
package com.eviware.soapui.support.editor.xml.support;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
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
        return content;
    }

    /**
     * Content without a media type keeps the document's media type; listeners hear of every change of the text.
     */
    @Override
    public void setDocumentContent(DocumentContent newContent) {
        String contentType = newContent.getContentType() == null ? content.getContentType() : newContent.getContentType();
        String text = newContent.getContentAsString() == null ? "" : newContent.getContentAsString();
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
