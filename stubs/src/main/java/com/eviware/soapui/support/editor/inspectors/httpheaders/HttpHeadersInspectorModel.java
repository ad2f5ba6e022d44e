// Stand-in for the host platform's source of the headers an HTTP headers inspector shows and edits.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.support.types.StringToStringsMap;

import java.beans.PropertyChangeListener;

public interface HttpHeadersInspectorModel {
    StringToStringsMap getHeaders();

    void setHeaders(StringToStringsMap headers);

    /**
     * Listens for changes of the headers made elsewhere.
     */
    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
