// Stand-in for the host platform's "HTTP Headers" inspector of a message editor: the table of the message's headers.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

import com.eviware.soapui.support.editor.inspectors.AbstractXmlInspector;
import com.welvitro.ready.ui.components.designkit.tables.SBTable;

public abstract class HttpHeadersInspector extends AbstractXmlInspector {
    protected HttpHeadersInspector(String title, String description, boolean visible, String inspectorId) {
        super(title, description, visible, inspectorId);
    }

    public abstract SBTable getHeadersTable();
}
