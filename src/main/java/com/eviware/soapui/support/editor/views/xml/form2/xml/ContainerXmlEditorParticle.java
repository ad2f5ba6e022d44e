/*
 * Wraps each occurrence of an optional or repeated complex element as its own sequence item, in
 * message order. addNew creates an item together with its element, and remove and removeAll detach
 * the items' elements. Each change is fired on the model for this container. The container's own
 * node is the first item's element, or null when it has no items.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.ContainerEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The occurrences of an optional or repeated element with children.
 */
public class ContainerXmlEditorParticle extends AbstractXmlFormEditorParticle implements ContainerEditorParticle {
    /**
     * One sequence per occurrence: first those found in the message, in order, then new ones in
     * the order they are added.
     */
    private final List<SequenceXmlEditorParticle> items = new ArrayList<>();

    public ContainerXmlEditorParticle(XmlFormEditorModel model, XmlFormEditorParticle parent, QName qname,
                                      SchemaType schemaType, int minOccurs, int maxOccurs, List<Element> elements) {
        super(model, parent, qname, schemaType, minOccurs, maxOccurs);
        for (Element element : elements) {
            items.add(newItem(element));
        }
    }

    private SequenceXmlEditorParticle newItem(Element element) {
        // Each item is fixed at exactly one occurrence and shares this container's name and type;
        // the bounds of the whole stay on the container.
        return new SequenceXmlEditorParticle(getXmlModel(), this, getQName(), getSchemaType(), 1, 1, element);
    }

    @Override
    public Type getType() {
        return Type.CONTAINER;
    }

    @Override
    public FormEditorParticle[] getParticles() {
        return items.toArray(new FormEditorParticle[0]);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FormEditorParticle get(int index) {
        return items.get(index);
    }

    @Override
    public int indexOf(FormEditorParticle particle) {
        return items.indexOf(particle);
    }

    @Override
    public FormEditorParticle addNew() {
        SequenceXmlEditorParticle item = newItem(null);
        // The element is created before the item is listed; the inherited createChildNode forwards
        // to the parent, so placement follows the schema order there.
        item.getDomNode(true);
        items.add(item);
        getXmlModel().fireParticleChanged(this);
        return item;
    }

    @Override
    public boolean remove(FormEditorParticle particle) {
        // A particle that is not an item here returns false, and nothing is removed or fired.
        if (!items.remove(particle)) {
            return false;
        }
        ((XmlFormEditorParticle) particle).removeDomNode();
        getXmlModel().fireParticleChanged(this);
        return true;
    }

    @Override
    public void removeAll() {
        for (SequenceXmlEditorParticle item : items) {
            item.removeDomNode();
        }
        items.clear();
        getXmlModel().fireParticleChanged(this);
    }

    @Override
    public Node getDomNode(boolean create) {
        // Only reports an existing node: with no items nothing is created, even when create is
        // true.
        return items.isEmpty() ? null : items.get(0).getDomNode(create);
    }

    @Override
    public void removeDomNode() {
        // Removing the container's node means removing every occurrence.
        removeAll();
    }
}
