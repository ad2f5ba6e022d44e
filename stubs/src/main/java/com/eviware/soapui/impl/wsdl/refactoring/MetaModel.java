// Stand-in for the host platform's schema meta model of a message in the WSDL refactoring: the elements and
// attributes that a message element may hold, each old (source) node mapped onto a new (destination) node.
package com.eviware.soapui.impl.wsdl.refactoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaLocalAttribute;
import org.apache.xmlbeans.SchemaParticle;
import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class MetaModel {
    private final QName qName;
    private final boolean attribute;
    private final boolean any;
    private final boolean standardNode;
    private final boolean source;
    private final MetaModel parent;
    private final List<MetaModel> children = new ArrayList<>();
    private MetaModel sourceModel;
    private MetaModel destinationModel;
    private boolean discardValues;
    private String valueForNewElements;

    private MetaModel(MetaModel parent, QName qName, boolean attribute, boolean any, boolean standardNode, boolean source) {
        this.parent = parent;
        this.qName = qName;
        this.attribute = attribute;
        this.any = any;
        this.standardNode = standardNode;
        this.source = source;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * The meta model of a global element of the schema: its attributes and the elements of its content, nested;
     * a wildcard is a node without a name; a type already on the path (a recursive schema) is not entered again.
     */
    public static MetaModel build(SchemaGlobalElement element, boolean source) {
        MetaModel root = new MetaModel(null, element.getName(), false, false, true, source);
        root.addContent(element.getType(), new ArrayList<>());
        return root;
    }

    private void addContent(SchemaType type, List<SchemaType> path) {
        if (type == null || path.contains(type)) {
            return;
        }
        path.add(type);
        if (type.getAttributeModel() != null) {
            for (SchemaLocalAttribute attr : type.getAttributeModel().getAttributes()) {
                new MetaModel(this, attr.getName(), true, false, true, source);
            }
        }
        addParticle(type.getContentModel(), path);
        path.remove(path.size() - 1);
    }

    private void addParticle(SchemaParticle particle, List<SchemaType> path) {
        if (particle == null) {
            return;
        }
        switch (particle.getParticleType()) {
            case SchemaParticle.ELEMENT -> {
                if (findChild(particle.getName(), false) == null) {
                    new MetaModel(this, particle.getName(), false, false, true, source).addContent(particle.getType(), path);
                }
            }
            case SchemaParticle.WILDCARD -> new MetaModel(this, null, false, true, true, source);
            default -> {
                for (SchemaParticle child : particle.getParticleChildren()) {
                    addParticle(child, path);
                }
            }
        }
    }

    /**
     * Adds the elements and attributes of a message element that this node does not know, as nodes not in the
     * schema; under a wildcard, nothing is added.
     */
    public void addNodesOf(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            QName name = nameOf(attr);
            if (!"http://www.w3.org/2000/xmlns/".equals(attr.getNamespaceURI()) && findChild(name, true) == null) {
                new MetaModel(this, name, true, true, false, source);
            }
        }
        if (qName == null) {
            return;
        }
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element child) {
                MetaModel model = findChild(nameOf(child), false);
                if (model == null) {
                    model = children.stream().filter(c -> c.qName == null).findFirst()
                            .orElseGet(() -> new MetaModel(this, nameOf(child), false, true, false, source));
                }
                model.addNodesOf(child);
            }
        }
    }

    private MetaModel findChild(QName name, boolean attr) {
        return children.stream().filter(child -> child.attribute == attr && Objects.equals(child.qName, name))
                .findFirst().orElse(null);
    }

    private static QName nameOf(Node node) {
        return new QName(node.getNamespaceURI() == null ? "" : node.getNamespaceURI(), node.getLocalName());
    }

    public QName getQName() {
        return qName;
    }

    public String getLocalName() {
        return qName == null ? "*" : qName.getLocalPart();
    }

    public boolean isAttribute() {
        return attribute;
    }

    public boolean isElement() {
        return !attribute;
    }

    /**
     * True for a wildcard of the schema and for a node found in a message but not in the schema.
     */
    public boolean isAny() {
        return any;
    }

    /**
     * True for a node that the schema declares.
     */
    public boolean isStandardNode() {
        return standardNode;
    }

    public boolean isSource() {
        return source;
    }

    public MetaModel getParent() {
        return parent;
    }

    public List<MetaModel> getChildren() {
        return children;
    }

    public MetaModel getSource() {
        return sourceModel;
    }

    public MetaModel getDestination() {
        return destinationModel;
    }

    public boolean isDiscardValues() {
        return discardValues;
    }

    public boolean canDiscardValues() {
        return source && !discardValues;
    }

    /**
     * The values of this old node are left out of the new messages on purpose: it loses its mapping.
     */
    public void setDiscardValues() {
        setDestinationTree(null);
        discardValues = true;
    }

    /**
     * A new node takes an old node of its kind (element or attribute) that is not already mapped onto it.
     */
    public boolean canSetSource(MetaModel sourceModel) {
        return !source && sourceModel != null && sourceModel.source && sourceModel.attribute == attribute
                && this.sourceModel != sourceModel;
    }

    /**
     * Null asks whether the mapping can be removed: only when there is one.
     */
    public boolean canSetDestination(MetaModel destination) {
        return destination == null ? source && destinationModel != null : destination.canSetSource(this);
    }

    /**
     * Maps this old node onto the new one, and then each of its children onto the new node's child of the same
     * name and kind that no other node is mapped onto. Null removes the mappings of this node and its children.
     */
    public void setDestinationTree(MetaModel destination) {
        unmapTree();
        if (destination == null) {
            return;
        }
        if (destination.sourceModel != null) {
            destination.sourceModel.destinationModel = null;
        }
        destinationModel = destination;
        destination.sourceModel = this;
        discardValues = false;
        for (MetaModel child : children) {
            MetaModel counterpart = destination.findChild(child.qName, child.attribute);
            if (counterpart != null && counterpart.sourceModel == null) {
                child.setDestinationTree(counterpart);
            }
        }
    }

    private void unmapTree() {
        if (destinationModel != null) {
            destinationModel.sourceModel = null;
            destinationModel = null;
        }
        children.forEach(MetaModel::unmapTree);
    }

    /**
     * An old node is complete when its values go somewhere (mapped or discarded) and those of all its children do.
     */
    public boolean isDestinationComplete() {
        return discardValues || (destinationModel != null && children.stream().allMatch(MetaModel::isDestinationComplete));
    }

    /**
     * A new node is complete when it gets its values from an old node or a value of its own, and all its children do.
     */
    public boolean isSourceComplete() {
        return (sourceModel != null || valueForNewElements != null)
                && children.stream().allMatch(MetaModel::isSourceComplete);
    }

    /**
     * True when the node is mapped onto a node of the same name, and so are all its children: the mapping that the
     * refactoring makes by itself.
     */
    public boolean isDefaultTransformation() {
        MetaModel other = source ? destinationModel : sourceModel;
        return other != null && Objects.equals(other.qName, qName) && valueForNewElements == null
                && children.stream().allMatch(MetaModel::isDefaultTransformation);
    }

    public boolean canSetValueForNewElements() {
        return !source;
    }

    public String getValueForNewElements() {
        return valueForNewElements;
    }

    public void setValueForNewElements(String valueForNewElements) {
        this.valueForNewElements = valueForNewElements;
    }

    /**
     * Adds to the new parent what this new node makes of the old message: for each old node that its source
     * selects, relative to the old context element (whose node is the context model, null for the message's
     * parent), one new element or attribute with the old one's value or content; a node without a source gets its
     * value for new nodes, or, for an element, what its children make, when that is anything.
     */
    public void appendTo(Element newParent, Element oldContext, MetaModel contextModel) {
        Document document = newParent.getOwnerDocument();
        if (sourceModel == null) {
            if (qName != null && (valueForNewElements != null || !attribute)) {
                Node node = create(document, valueForNewElements);
                if (!attribute) {
                    for (MetaModel child : children) {
                        child.appendTo((Element) node, oldContext, contextModel);
                    }
                }
                if (valueForNewElements != null || node.hasChildNodes() || node.hasAttributes()) {
                    add(newParent, node);
                }
            }
            return;
        }
        for (Node old : sourceModel.select(oldContext, contextModel)) {
            if (qName == null || sourceModel.qName == null) {
                newParent.appendChild(document.importNode(old, true));
                continue;
            }
            boolean leaf = children.stream().noneMatch(MetaModel::isElement);
            Node node = create(document, leaf ? old.getTextContent() : null);
            if (old instanceof Element oldElement && !attribute) {
                for (MetaModel child : children) {
                    child.appendTo((Element) node, oldElement, sourceModel);
                }
            }
            add(newParent, node);
            if (attribute) {
                return;
            }
        }
    }

    private Node create(Document document, String text) {
        String namespace = qName.getNamespaceURI().isEmpty() ? null : qName.getNamespaceURI();
        Node node = attribute ? document.createAttributeNS(namespace, qName.getLocalPart())
                : document.createElementNS(namespace, qName.getLocalPart());
        if (text != null) {
            node.setTextContent(text);
        }
        return node;
    }

    private static void add(Element parent, Node node) {
        if (node instanceof Attr attr) {
            parent.setAttributeNodeNS(attr);
        } else {
            parent.appendChild(node);
        }
    }

    /**
     * The nodes of the old message that this old node stands for, found from the context element down the path
     * of models between the two; a node outside the context is looked for from the message's element.
     */
    private List<Node> select(Element context, MetaModel contextModel) {
        List<MetaModel> path = new ArrayList<>();
        for (MetaModel model = this; model != contextModel; model = model.parent) {
            if (model == null) {
                while (context.getParentNode() instanceof Element element && !"Body".equals(element.getLocalName())) {
                    context = element;
                }
                context = (Element) context.getParentNode();
                return select(context, null);
            }
            path.add(0, model);
        }
        List<Node> nodes = List.of(context);
        for (MetaModel model : path) {
            List<Node> next = new ArrayList<>();
            for (Node node : nodes) {
                if (model.attribute) {
                    Attr attr = ((Element) node).getAttributeNodeNS(model.qName.getNamespaceURI().isEmpty() ? null
                            : model.qName.getNamespaceURI(), model.qName.getLocalPart());
                    if (attr != null) {
                        next.add(attr);
                    }
                    continue;
                }
                for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element element && (model.qName == null ? model.parent.findChild(nameOf(element), false) == null
                            : model.qName.equals(nameOf(element)))) {
                        next.add(element);
                    }
                }
            }
            nodes = next;
        }
        return nodes;
    }

    @Override
    public String toString() {
        return getLocalName();
    }
}
