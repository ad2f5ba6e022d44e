// Stand-in for the host platform's factory of one kind of message-editor view (XML, Outline, Form …).
package com.eviware.soapui.support.editor.registry;

public interface EditorViewFactory {
    String getViewId();
}
