/*
 * Stands for one element with children and builds its child particles lazily on the first
 * getParticles call, through the factory, which also records the schema order of child names. The
 * element may be absent until a child needs it; getDomNode(true) then asks the parent to create
 * it. removeDomNode forgets the element so that it can be created again. createChildNode uses the
 * recorded order to place each new child element among its siblings.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element with children: its attributes and child elements become particles, in the schema's order (or the
 * message's, when the schema does not know the element). New child elements go where the schema orders them.
 */
public class SequenceXmlEditorParticle extends AbstractXmlFormEditorParticle implements SequenceEditorParticle {
    /**
     * The namespace of namespace declaration attributes, used to set a default namespace on a new
     * child.
     */
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    private Element element;
    /**
     * Null until the first getParticles call, then built once and reused; later changes to the
     * element's children are not reflected in it.
     */
    private List<FormEditorParticle> particles;
    /**
     * Filled by the factory together with particles, so it stays empty until getParticles has run.
     */
    private final List<QName> childOrder = new ArrayList<>();

    public SequenceXmlEditorParticle(XmlFormEditorModel model, XmlFormEditorParticle parent, QName qname,
                                     SchemaType schemaType, int minOccurs, int maxOccurs, Element element) {
        super(model, parent, qname, schemaType, minOccurs, maxOccurs);
        this.element = element;
    }

    @Override
    public Type getType() {
        return Type.SEQUENCE;
    }

    @Override
    public FormEditorParticle[] getParticles() {
        if (particles == null) {
            particles = new ArrayList<>();
            XmlEditorParticleFactory.buildChildParticles(this, particles, childOrder);
        }
        return particles.toArray(new FormEditorParticle[0]);
    }

    public Element getElement() {
        return element;
    }

    @Override
    public Node getDomNode(boolean create) {
        if (element == null && create) {
            // The parent places the new element, so a missing element can only be created when a
            // parent is present.
            element = (Element) getParent().createChildNode(this);
        }
        return element;
    }

    @Override
    public void removeDomNode() {
        super.removeDomNode();
        // Cleared after detaching, so the next getDomNode(true) creates a fresh element instead of
        // returning the detached one.
        element = null;
    }

    /**
     * Creates this element when needed, then the child's element before the first child that the schema orders
     * after it.
     */
    @Override
    public Node createChildNode(XmlFormEditorParticle childParticle) {
        Element parentElement = (Element) getDomNode(true);
        QName name = ((AbstractXmlFormEditorParticle) childParticle).getQName();
        // An empty namespace URI becomes null, the DOM form for no namespace.
        String namespace = name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI();
        // Reuses a prefix already bound in scope for the namespace; when none is bound, the child
        // is made without a prefix.
        String prefix = namespace == null ? null : parentElement.lookupPrefix(namespace);
        Element child = parentElement.getOwnerDocument().createElementNS(namespace,
                prefix == null ? name.getLocalPart() : prefix + ":" + name.getLocalPart());
        // An unprefixed child whose namespace differs from the default in scope gets its own
        // default namespace declaration, empty for no namespace, so its name resolves to the
        // intended namespace.
        if (prefix == null && !java.util.Objects.equals(namespace, parentElement.lookupNamespaceURI(null))) {
            child.setAttributeNS(XMLNS, "xmlns", namespace == null ? "" : namespace);
        }
        // Makes sure childOrder is filled before it is read.
        getParticles();
        // A name missing from childOrder gives -1, so any known sibling counts as later and the
        // child goes before the first one.
        int index = childOrder.indexOf(name);
        Node before = null;
        // With order a, b, c and children a and c, a new b has index 1 and goes before c (index
        // 2); when no sibling is later, before stays null and insertBefore appends.
        for (Node node = parentElement.getFirstChild(); node != null && before == null; node = node.getNextSibling()) {
            if (node instanceof Element sibling && childOrder.indexOf(XmlFormEditorModel.qnameOf(sibling)) > index) {
                before = sibling;
            }
        }
        return parentElement.insertBefore(child, before);
    }
}
