package com.eviware.soapui.support.editor.views.xml.form2.model;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.action.swing.ActionList;

import javax.swing.Action;

/**
 * The particles of a message, built from its text and the schema, and the message text they write back.
 */
public interface FormEditorModel {
    ModelItem getModelItem();

    Settings getSettings();

    ActionList getToolbarActions();

    /**
     * The action that Enter in a field runs (the request's submit); null for none.
     */
    Action getDefaultAction();

    FormEditorParticle getRootParticle();

    String getXml();

    /**
     * Builds the particles of this message text anew.
     */
    void setXml(String xml);

    void addFormEditorModelListener(FormEditorModelListener listener);

    void removeFormEditorModelListener(FormEditorModelListener listener);

    void release();
}
