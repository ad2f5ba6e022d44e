// Stand-in for the host platform's headers inspector of the licensed editors; it edits headers like the plain one.
package com.eviware.soapui.support.editor.inspectors.httpheaders;

public class HttpHeadersProInspector extends HttpHeadersInspector {
    public HttpHeadersProInspector(HttpHeadersInspectorModel model) {
        super(model);
    }
}
