// Stand-in for the host platform's document of a message editor: the content that the editor's views show.
package com.eviware.soapui.support.editor;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;

public interface EditorDocument {
    /**
     * RAW is the content as it is sent or received, XML the same content as XML (JSON bodies converted).
     */
    enum Format {
        RAW, XML
    }

    DocumentContent getDocumentContent(Format format);

    void setDocumentContent(DocumentContent content);

    void addDocumentListener(EditorDocumentListener listener);

    void removeDocumentListener(EditorDocumentListener listener);

    void release();
}
