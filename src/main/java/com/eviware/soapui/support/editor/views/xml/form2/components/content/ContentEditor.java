package com.eviware.soapui.support.editor.views.xml.form2.components.content;

import java.awt.Color;

/**
 * The Swing field of a form value, which tells its listeners of each new value.
 */
public interface ContentEditor {
    Color ERROR_COLOR = new Color(255, 220, 220);
    Color BACKGROUND_COLOR = Color.WHITE;

    String getFieldValue();

    void setFieldValue(String text);

    void addContentValueListener(ContentValueListener listener);

    void removeContentValueListener(ContentValueListener listener);

    /**
     * Marks the field, with the message as its tooltip, or clears the mark.
     */
    void setInvalid(boolean invalid, String message);
}
