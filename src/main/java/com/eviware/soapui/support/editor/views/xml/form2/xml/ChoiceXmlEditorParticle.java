/*
 * Stands for a schema choice inside a sequence: it holds the element options and at most one
 * current particle, built for the option that the message uses. The constructor scans the parent's
 * element for the first child whose name matches an option, and builds the current particle over
 * every child of that name. setCurrent swaps to another option: it removes the old element, builds
 * a new particle, creates its element at once and tells the model. DOM access and getParticles
 * both go through the current particle, so a choice with no current option has no node and no
 * children.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaParticle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A choice of the schema: the element of the options that the message holds, which the user may swap for another.
 */
public class ChoiceXmlEditorParticle extends AbstractXmlFormEditorParticle implements ChoiceEditorParticle {
    /**
     * Holds element options only, because the factory drops other particle kinds before building
     * this.
     */
    private final SchemaParticle[] options;
    private XmlFormEditorParticle currentParticle;

    public ChoiceXmlEditorParticle(XmlFormEditorModel model, SequenceXmlEditorParticle parent, SchemaParticle choice,
                                   SchemaParticle[] options) {
        // The placeholder name "choice" and the null type are fixed here; getName is overridden to
        // list the options, and the occurrence bounds come from the choice itself.
        super(model, parent, new QName("choice"), null, choice.getIntMinOccurs(), choice.getIntMaxOccurs());
        this.options = options;
        Element element = parent.getElement();
        // Stops at the first child that names an option, so with children b then a and options a |
        // b, the current option is b.
        for (Node node = element == null ? null : element.getFirstChild(); node != null && currentParticle == null;
             node = node.getNextSibling()) {
            // Text, comments and children that name no option give null and are skipped.
            SchemaParticle option = node instanceof Element child ? optionNamed(XmlFormEditorModel.qnameOf(child)) : null;
            if (option != null) {
                // Every child named like that option goes to the new particle, so each occurrence
                // of a repeated option is kept.
                currentParticle = XmlEditorParticleFactory.buildElementParticle(model, this, option.getName(),
                        option.getType(), option.getIntMinOccurs(), option.getIntMaxOccurs(),
                        XmlEditorParticleFactory.childElements(element, option.getName()));
            }
        }
    }

    private SchemaParticle optionNamed(QName name) {
        for (SchemaParticle option : options) {
            // Compares full names, namespace included.
            if (option.getName().equals(name)) {
                return option;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        // For options a and b the label reads "Choice of a | b".
        return "Choice of " + String.join(" | ", getAvailableParticleNames());
    }

    @Override
    public Type getType() {
        return Type.CHOICE;
    }

    @Override
    public String[] getAvailableParticleNames() {
        String[] names = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            names[i] = options[i].getName().getLocalPart();
        }
        return names;
    }

    @Override
    public String getCurrent() {
        return currentParticle == null ? null : currentParticle.getName();
    }

    @Override
    public FormEditorParticle getCurrentParticle() {
        return currentParticle;
    }

    @Override
    public FormEditorParticle[] getParticles() {
        return currentParticle == null ? new FormEditorParticle[0] : new FormEditorParticle[]{currentParticle};
    }

    @Override
    public FormEditorParticle setCurrent(String name) {
        for (SchemaParticle option : options) {
            // Matches by local part only; naming the current option or an unknown name changes
            // nothing and returns the current particle.
            if (option.getName().getLocalPart().equals(name) && !name.equals(getCurrent())) {
                if (currentParticle != null) {
                    currentParticle.removeDomNode();
                }
                // minOccurs is raised to at least 1 so the chosen option counts as required; the
                // particle starts with no elements.
                currentParticle = XmlEditorParticleFactory.buildElementParticle(getXmlModel(), this, option.getName(),
                        option.getType(), Math.max(1, option.getIntMinOccurs()), option.getIntMaxOccurs(), List.of());
                // Creates the element at once, so the chosen option appears in the message before
                // any value is set.
                currentParticle.getDomNode(true);
                // The event is fired for the choice rather than the new particle, since the
                // choice's child set is what changed.
                getXmlModel().fireParticleChanged(this);
            }
        }
        return currentParticle;
    }

    @Override
    public Node getDomNode(boolean create) {
        return currentParticle == null ? null : currentParticle.getDomNode(create);
    }
}
