/*
 * Turns a form model's particle tree into Swing components. The first method reads the model's
 * settings to decide whether the whole message is built at once. The second maps each particle to
 * the component class of its kind and passes itself to each component, so groups build their
 * children through the same factory. A null parent marks the root component.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.support.editor.views.xml.form2.components.ChoiceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.ContainerEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.DisabledFormEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.MultipleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SequenceEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.components.SingleContentEditorComponent;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;

/**
 * Builds the form's component of each particle.
 */
public class EditorComponentFactory {
    /**
     * The form of the model's root particle; a message over the Outline size limit first shows the choice between
     * the XML view and a form of the first level only.
     */
    public FormEditorComponent buildEditorComponent(FormEditorModel model) {
        FormEditorParticle root = model.getRootParticle();
        String xml = model.getXml();
        // An absent setting gives 200000 characters; a limit of zero or below turns the size check
        // off.
        long limit = model.getSettings().getLong(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000);
        FormEditorView.ViewType viewType = FormEditorView.ViewType.forString(model.getSettings().getString(
                FormEditorView.FORMEDITORVIEWTYPE_SETTING, FormEditorView.ViewType.ALL.toString()));
        // Example: with the limit at 200000, a 250000-character message under the ALL view type
        // gets the disabled component. Under ONLY_FIRST_NODE it is built as usual, and so is a
        // message with null text.
        if (xml != null && limit > 0 && xml.length() > limit && viewType != FormEditorView.ViewType.ONLY_FIRST_NODE) {
            return new DisabledFormEditorComponent(root, null, this);
        }
        return buildEditorComponent(root, null);
    }

    /**
     * The first matching kind wins, so the order of these checks matters for a particle that
     * implements more than one of the interfaces.
     */
    public FormEditorComponent buildEditorComponent(FormEditorParticle particle, FormEditorComponent parent) {
        if (particle instanceof SingleContentEditorParticle single) {
            return new SingleContentEditorComponent(single, parent, this);
        } else if (particle instanceof MultipleContentEditorParticle multiple) {
            return new MultipleContentEditorComponent(multiple, parent, this);
        } else if (particle instanceof ContainerEditorParticle container) {
            return new ContainerEditorComponent(container, parent, this);
        } else if (particle instanceof ChoiceEditorParticle choice) {
            return new ChoiceEditorComponent(choice, parent, this);
        } else if (particle instanceof SequenceEditorParticle sequence) {
            return new SequenceEditorComponent(sequence, parent, this);
        }
        // A particle of none of these kinds gets no component, and the sequence group skips a null
        // result.
        return null;
    }
}
