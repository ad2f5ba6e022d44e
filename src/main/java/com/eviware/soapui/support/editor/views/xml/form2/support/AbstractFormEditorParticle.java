/*
 * Gives form particles that stand for no message element a fixed name, description, type and
 * parent, and leaves the child list to subclasses. getParticles and validate both walk that child
 * list. The editor model is always read from the parent, so getEditorModel needs a non-null
 * parent.
 */
package com.eviware.soapui.support.editor.views.xml.form2.support;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import java.util.List;

/**
 * A particle that the form model itself adds, over no element of the message: its name, description and type, and
 * its children, which are validated with it. It belongs to the model of its parent.
 */
public abstract class AbstractFormEditorParticle implements FormEditorParticle {
    private final String name;
    private final String description;
    private final FormEditorParticle parent;
    private final Type type;

    protected AbstractFormEditorParticle(String name, String description, FormEditorParticle parent, Type type) {
        this.name = name;
        this.description = description;
        this.parent = parent;
        this.type = type;
    }

    /**
     * Supplies the children that both getParticles and validate use; an empty array gives a
     * particle with no fields that always validates as true.
     */
    protected abstract FormEditorParticle[] getChildren();

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTypeName() {
        return "";
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public FormEditorParticle getParent() {
        return parent;
    }

    @Override
    public FormEditorModel getEditorModel() {
        // Delegates up the parent chain, so this particle has no model of its own and fails here
        // without a parent.
        return parent.getEditorModel();
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        boolean result = true;
        for (FormEditorParticle particle : getChildren()) {
            // The non-short-circuit &= still validates every child after one fails, so all errors
            // are collected; with children A and B both invalid, both errors land in errorList and
            // the result is false.
            result &= particle.validate(errorList);
        }
        return result;
    }

    @Override
    public boolean isComplex(FormEditorParticle particle) {
        return false;
    }

    @Override
    public FormEditorParticle[] getParticles() {
        return getChildren();
    }
}
