// Stand-in for the host platform's position (line and column) in an XML editor.
package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorLocation;

public class XmlLocation extends EditorLocation<XmlDocument> {
    public XmlLocation(int line, int column) {
        super(line, column);
    }
}
