/*
 * Turns schema types and message elements into the particle tree. buildElementParticle picks the
 * particle kind from the type's content and occurrence bounds. buildChildParticles fills a
 * sequence: first its attributes, then its content model walked recursively, while recording the
 * order of child element names that the sequence later uses to place new children. When the schema
 * gives no usable type, the element's own attributes and children are used instead, grouped by
 * name in order of first appearance, with every value typed as a plain string.
 */
package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlString;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds the particles of an element from its schema type's attributes and content model, or, for an element the
 * schema does not know, from the message itself (its values then taken as text).
 */
public class XmlEditorParticleFactory {
    /**
     * Attributes in this namespace are namespace declarations and get no field.
     */
    private static final String XMLNS = "http://www.w3.org/2000/xmlns/";

    /**
     * The particle of an element with this type and occurrences, over its elements in the message: a field or a list
     * of values for a simple type, a group for one required element with children, a container otherwise.
     */
    public static XmlFormEditorParticle buildElementParticle(XmlFormEditorModel model, XmlFormEditorParticle parent,
                                                             QName name, SchemaType type, int minOccurs, int maxOccurs,
                                                             List<Element> elements) {
        // Without a type, the elements count as simple when none has element children, and an
        // empty list counts as simple because allMatch is true on empty input; with a type, simple
        // types and complex types with simple content count.
        boolean simple = type == null ? elements.stream().allMatch(e -> childElements(e, null).isEmpty())
                : type.isSimpleType() || type.getContentType() == SchemaType.SIMPLE_CONTENT;
        // A value particle without a type falls back to the string type; containers and sequences
        // keep null, so their children are read from the message.
        SchemaType valueType = type == null ? XmlString.type : type;
        if (simple && maxOccurs > 1) {
            return new MultipleContentXmlEditorParticle(model, parent, name, valueType, minOccurs, maxOccurs, elements);
        } else if (simple) {
            // Only the first element is bound, because a single field edits one occurrence.
            return new SingleContentXmlEditorParticle(model, parent, name, valueType, minOccurs, false,
                    elements.isEmpty() ? null : elements.get(0));
        } else if (maxOccurs > 1 || minOccurs == 0) {
            // A complex element that may be absent (minOccurs 0) or may repeat is wrapped in a
            // container; with minOccurs 1 and maxOccurs 1 it becomes a sequence over its first
            // element.
            return new ContainerXmlEditorParticle(model, parent, name, type, minOccurs, maxOccurs, elements);
        }
        return new SequenceXmlEditorParticle(model, parent, name, type, minOccurs, maxOccurs,
                elements.isEmpty() ? null : elements.get(0));
    }

    /**
     * The particle of a schema item held once by the element, under a parent whose model it joins.
     */
    public XmlFormEditorParticle buildEditorParticle(SchemaItem item, Element element, XmlFormEditorParticle parent) {
        // Fixes the item at exactly one occurrence over this single element, and casts the
        // parent's model to the XML model.
        return buildElementParticle((XmlFormEditorModel) parent.getEditorModel(), parent, item.getName(), item.getType(),
                1, 1, List.of(element));
    }

    static void buildChildParticles(SequenceXmlEditorParticle sequence, List<FormEditorParticle> particles,
                                    List<QName> childOrder) {
        XmlFormEditorModel model = (XmlFormEditorModel) sequence.getEditorModel();
        SchemaType type = sequence.getSchemaType();
        Element element = sequence.getElement();
        // A type with no content model whose content is not empty is treated as unknown, so its
        // attributes and children are read from the message.
        if (type != null && type.getContentModel() == null && type.getContentType() != SchemaType.EMPTY_CONTENT) {
            type = null;
        }
        if (type == null) {
            buildFromMessage(model, sequence, element, particles, childOrder);
            return;
        }
        // Attributes come first in the type's order, each as a field, with minOccurs taken from
        // the attribute property.
        for (SchemaProperty attribute : type.getAttributeProperties()) {
            particles.add(new SingleContentXmlEditorParticle(model, sequence, attribute.getName(), attribute.getType(),
                    attribute.getMinOccurs().intValue(), true, attributeNode(element, attribute.getName())));
        }
        if (type.getContentModel() != null) {
            addContent(model, sequence, element, type.getContentModel(), particles, childOrder);
        }
    }

    private static void addContent(XmlFormEditorModel model, SequenceXmlEditorParticle sequence, Element element,
                                   SchemaParticle particle, List<FormEditorParticle> particles, List<QName> childOrder) {
        switch (particle.getParticleType()) {
            // Sequence and all groups are flattened into this one sequence, their children added
            // in schema order and nested groups handled by recursion.
            case SchemaParticle.SEQUENCE, SchemaParticle.ALL -> {
                for (SchemaParticle child : particle.getParticleChildren()) {
                    addContent(model, sequence, element, child, particles, childOrder);
                }
            }
            case SchemaParticle.CHOICE -> {
                // Only element options are offered, and any nested group inside a choice is left
                // out; every option's name joins childOrder at the choice's position.
                List<SchemaParticle> options = new ArrayList<>();
                for (SchemaParticle option : particle.getParticleChildren()) {
                    if (option.getParticleType() == SchemaParticle.ELEMENT) {
                        options.add(option);
                        childOrder.add(option.getName());
                    }
                }
                particles.add(new ChoiceXmlEditorParticle(model, sequence, particle, options.toArray(new SchemaParticle[0])));
            }
            case SchemaParticle.ELEMENT -> {
                // The name is recorded before the particle is built, so childOrder follows schema
                // order.
                childOrder.add(particle.getName());
                particles.add(buildElementParticle(model, sequence, particle.getName(), particle.getType(),
                        particle.getIntMinOccurs(), particle.getIntMaxOccurs(), childElements(element, particle.getName())));
            }
            default -> {
                // wildcards have no fields
            }
        }
    }

    private static void buildFromMessage(XmlFormEditorModel model, SequenceXmlEditorParticle sequence, Element element,
                                         List<FormEditorParticle> particles, List<QName> childOrder) {
        // When the schema does not know the element and the element is absent, the sequence gets
        // no particles.
        if (element == null) {
            return;
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            // Namespace declarations are skipped.
            if (!XMLNS.equals(attribute.getNamespaceURI())) {
                // Attributes found in the message become optional string fields, with minOccurs 0.
                particles.add(new SingleContentXmlEditorParticle(model, sequence, XmlFormEditorModel.qnameOf(attribute),
                        XmlString.type, 0, true, attribute));
            }
        }
        // Insertion order keeps names in order of first appearance, so children a, b, a give a
        // particle for a over two elements, then one for b.
        Map<QName, List<Element>> children = new LinkedHashMap<>();
        for (Element child : childElements(element, null)) {
            children.computeIfAbsent(XmlFormEditorModel.qnameOf(child), name -> new ArrayList<>()).add(child);
        }
        children.forEach((name, elements) -> {
            childOrder.add(name);
            // minOccurs is 1 and maxOccurs the count seen: a name seen twice becomes a list of
            // values or a container of two, and a name seen once becomes a required field or
            // sequence.
            particles.add(buildElementParticle(model, sequence, name, null, 1, elements.size(), elements));
        });
    }

    private static Node attributeNode(Element element, QName name) {
        // With no element there is no node; an empty namespace URI becomes null for the DOM
        // lookup.
        return element == null ? null
                : element.getAttributeNodeNS(name.getNamespaceURI().isEmpty() ? null : name.getNamespaceURI(), name.getLocalPart());
    }

    /**
     * The child elements with this name, or all when the name is null.
     */
    static List<Element> childElements(Element element, QName name) {
        List<Element> children = new ArrayList<>();
        // Only direct children are walked, and text and comments are skipped; a null element gives
        // an empty list.
        for (Node node = element == null ? null : element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child && (name == null || name.equals(XmlFormEditorModel.qnameOf(child)))) {
                children.add(child);
            }
        }
        return children;
    }
}
