package com.eviware.soapui.support.editor.views.xml.form2.xml;

import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;

import org.w3c.dom.Node;

/**
 * A particle over a node of the message's DOM, which it creates when a value is first set.
 */
public interface XmlFormEditorParticle extends FormEditorParticle {
    @Override
    XmlFormEditorParticle getParent();

    /**
     * The particle's element or attribute; with create, made (with its parents) when the message lacks it.
     */
    Node getDomNode(boolean create);

    /**
     * Adds a new element for the child particle to this particle's element, in the schema's order.
     */
    Node createChildNode(XmlFormEditorParticle childParticle);

    void removeDomNode();
}
