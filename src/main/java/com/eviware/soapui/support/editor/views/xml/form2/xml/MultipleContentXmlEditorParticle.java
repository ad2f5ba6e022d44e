/*
 * Edits a repeated simple element as a list of values, one message element per value, kept in its
 * own list in message order. Each edit writes into the DOM element, keeps the list in step and
 * then fires a change for this particle. Validation checks the count against minOccurs and each
 * value against the schema type.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.MultipleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A repeated element without children: each value is one occurrence in the message.
 */
public class MultipleContentXmlEditorParticle extends AbstractXmlFormEditorParticle implements MultipleContentEditorParticle {
    private final List<Element> elements;

    public MultipleContentXmlEditorParticle(XmlFormEditorModel model, XmlFormEditorParticle parent, QName qname,
                                            SchemaType schemaType, int minOccurs, int maxOccurs, List<Element> elements) {
        super(model, parent, qname, schemaType, minOccurs, maxOccurs);
        // Copied so that adding and removing values changes only this list, not the caller's.
        this.elements = new ArrayList<>(elements);
    }

    @Override
    public Type getType() {
        return Type.MULTIPLE_CONTENT;
    }

    @Override
    public boolean isAttribute() {
        return false;
    }

    @Override
    public String[] getOptions() {
        return XmlFormEditorModel.enumerationValues(getSchemaType());
    }

    @Override
    public int getValueCount() {
        return elements.size();
    }

    @Override
    public String getValueAt(int index) {
        return elements.get(index).getTextContent();
    }

    @Override
    public void setValueAt(int index, String value) {
        // index must lie in 0 to getValueCount() - 1; otherwise the list throws before anything is
        // written.
        elements.get(index).setTextContent(value);
        getXmlModel().fireParticleChanged(this);
    }

    @Override
    public void removeValueAt(int index) {
        // The element is dropped from the list first and then detached from its parent in the
        // message.
        Element element = elements.remove(index);
        element.getParentNode().removeChild(element);
        getXmlModel().fireParticleChanged(this);
    }

    @Override
    public void addValue(String value) {
        // Same-name siblings are never ordered after the new element, so it goes after the
        // existing occurrences, and appending it to the list keeps list order equal to message
        // order.
        Element element = (Element) getParent().createChildNode(this);
        element.setTextContent(value);
        elements.add(element);
        getXmlModel().fireParticleChanged(this);
    }

    @Override
    public int getMaxValues() {
        return getMaxOccurs();
    }

    @Override
    public Node getDomNode(boolean create) {
        // create is ignored: with no values there is no node, and a first value comes only through
        // addValue.
        return elements.isEmpty() ? null : elements.get(0);
    }

    @Override
    public boolean validate(List<ParticleValidationError> errorList) {
        boolean result = true;
        // With minOccurs 2 and one value, this gives "At least 2 values are required", and each
        // value is still checked after that.
        if (elements.size() < getMinOccurs()) {
            errorList.add(new ParticleValidationError(this, "At least " + getMinOccurs() + " values are required"));
            result = false;
        }
        for (Element element : elements) {
            // Missing occurrences are covered by the count check above, so each value is checked
            // with false where single fields pass isRequired.
            String message = XmlFormEditorModel.validateValue(getSchemaType(), element.getTextContent(), false);
            if (message != null) {
                errorList.add(new ParticleValidationError(this, message));
                result = false;
            }
        }
        return result;
    }
}
