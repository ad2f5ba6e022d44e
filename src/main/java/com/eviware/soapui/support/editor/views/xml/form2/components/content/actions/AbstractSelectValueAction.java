package com.eviware.soapui.support.editor.views.xml.form2.components.content.actions;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The picker button beside a date, time or duration field: the chosen value, in the schema's lexical form, becomes
 * the field's value. This base asks for the text in the field's format.
 */
public abstract class AbstractSelectValueAction extends AbstractAction {
    private final ContentEditor editor;
    private final String format;

    protected AbstractSelectValueAction(ContentEditor editor, String format) {
        super("...");
        this.editor = editor;
        this.format = format;
        putValue(SHORT_DESCRIPTION, "Select a value (" + format + ")");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String value = selectValue(editor.getFieldValue());
        if (value != null) {
            editor.setFieldValue(value);
        }
    }

    /**
     * The value chosen, or null when the user cancelled.
     */
    protected String selectValue(String currentValue) {
        return UISupport.prompt("Enter value as " + format, "Select Value", currentValue);
    }
}
