package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.util.List;

import javax.swing.JComponent;

/**
 * The part of the form that edits one particle.
 */
public interface FormEditorComponent {
    JComponent getComponent();

    /**
     * The part below the component's toolbar, which hiding the content hides.
     */
    JComponent getContentComponent();

    FormEditorParticle getParticle();

    JXToolBar getToolbar();

    FormEditorComponent getParent();

    FormEditorView getFormEditorView();

    void setFormEditorView(FormEditorView formEditorView);

    void requestFocus();

    boolean validate(List<ComponentValidationError> errorList);

    boolean hasData();

    void setEnabled(boolean enabled);

    boolean isComplex();

    boolean requiresToolbar();

    void updateTitle();
}
