package com.eviware.soapui.support.editor.views.xml.form2;

/**
 * An entry of the form's error list; double-clicking it focuses its component, when it has one.
 */
public interface ComponentValidationError {
    FormEditorComponent getEditorComponent();

    String getMessage();
}
