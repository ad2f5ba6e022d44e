/*
 * Holds the state shared by the particles that edit XML: the name, schema type, occurrence bounds,
 * parent and model. The label, type name, description and required flag are derived from these.
 * Validation recurses through getParticles, which is empty here, so leaf particles override
 * validate. Creating a child element is passed up to the parent, and removing detaches whatever
 * getDomNode(false) finds, so a subclass mainly has to supply its node.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Node;

/**
 * What the XML particles share: the element or attribute name, its schema type (null when the schema does not know
 * it), its occurrences and the model that the values are written through.
 */
public abstract class AbstractXmlFormEditorParticle implements XmlFormEditorParticle {
    /**
     * A particle with more children than this is shown level by level.
     */
    private static final int COMPLEX_CHILD_COUNT = 30;
    private final XmlFormEditorModel model;
    private final XmlFormEditorParticle parent;
    private final QName qname;
    private final SchemaType schemaType;
    private final int minOccurs;
    private final int maxOccurs;

    protected AbstractXmlFormEditorParticle(XmlFormEditorModel model, XmlFormEditorParticle parent, QName qname,
                                            SchemaType schemaType, int minOccurs, int maxOccurs) {
        this.model = model;
        this.parent = parent;
        this.qname = qname;
        this.schemaType = schemaType;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
    }

    public QName getQName() {
        return qname;
    }

    @Override
    public String getName() {
        return qname.getLocalPart();
    }

    public SchemaType getSchemaType() {
        return schemaType;
    }

    @Override
    public String getTypeName() {
        // An anonymous schema type has no name, so it gives an empty string just as an unknown
        // type does; a named type gives only its local part, without the namespace.
        return schemaType == null || schemaType.getName() == null ? "" : schemaType.getName().getLocalPart();
    }

    @Override
    public String getDescription() {
        // Built-in types carry no documentation from this schema, so only user-defined types give
        // a description; null means none.
        return schemaType == null || schemaType.isBuiltinType() ? null : schemaType.getDocumentation();
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    @Override
    public boolean isRequired() {
        // An element with minOccurs 0, or an attribute built with 0, is optional; 1 or more makes
        // it required.
        return minOccurs > 0;
    }

    @Override
    public XmlFormEditorParticle getParent() {
        return parent;
    }

    @Override
    public FormEditorModel getEditorModel() {
        return model;
    }

    protected XmlFormEditorModel getXmlModel() {
        return model;
    }

    @Override
    public boolean isComplex(FormEditorParticle particle) {
        // Counts the children of the given particle, not of this one; 30 children is not complex,
        // 31 is.
        return particle.getParticles().length > COMPLEX_CHILD_COUNT;
    }

    @Override
    public FormEditorParticle[] getParticles() {
        return new FormEditorParticle[0];
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        // Uses &= so every child is validated and adds its errors, even after an earlier child has
        // failed.
        boolean result = true;
        for (FormEditorParticle particle : getParticles()) {
            result &= particle.validate(errorList);
        }
        return result;
    }

    @Override
    public Node createChildNode(XmlFormEditorParticle childParticle) {
        // Particles that do not hold an element forward the request upward until a sequence
        // creates the element under itself.
        return parent.createChildNode(childParticle);
    }

    @Override
    public void removeDomNode() {
        // Passes false so removal never creates a node first; a node that is already detached has
        // no parent and is left as it is.
        Node node = getDomNode(false);
        if (node != null && node.getParentNode() != null) {
            node.getParentNode().removeChild(node);
        }
    }

    @Override
    public void release() {
    }

    @Override
    public String toString() {
        return getName();
    }
}
