package com.eviware.soapui.support.editor.views.xml.form2.xml;

import javax.xml.namespace.QName;

import org.apache.xmlbeans.SchemaType;
import org.w3c.dom.Element;

/**
 * The element that the form edits: the document element, or the content of a SOAP body.
 */
public class RootXmlFormEditorParticle extends SequenceXmlEditorParticle {
    public RootXmlFormEditorParticle(XmlFormEditorModel model, QName qname, SchemaType schemaType, Element element) {
        super(model, null, qname, schemaType, 1, 1, element);
    }
}
