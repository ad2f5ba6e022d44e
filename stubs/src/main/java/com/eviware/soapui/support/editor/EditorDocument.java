// Stand-in for the host platform's document that an editor shows (a request, response or property value).
package com.eviware.soapui.support.editor;

public interface EditorDocument {
}
