// Stand-in for the host platform's model of a text editor: the text it shows and keeps.
package com.eviware.soapui.support;

import com.eviware.soapui.model.settings.Settings;

public interface EditorModel {
    String getEditorText();

    void setEditorText(String text);

    Settings getSettings();
}
