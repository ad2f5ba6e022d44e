package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.support.editor.EditorDocument;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.RootXmlFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorModel;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * The form model of a REST request: a field for each of its parameters and, when its method has several request
 * representations, the choice between them with the form of the chosen one's body.
 */
public class RestFormEditorModel extends XmlFormEditorModel {
    private final RestRequestInterface request;
    private final XmlDocument document;
    private final RootXmlFormEditorParticle parametersParticle;
    private RequestRepresentationsChoiceEditorParticle representationsParticle;

    public RestFormEditorModel(RestRequest request) {
        this(request, new DefaultXmlDocument());
    }

    public RestFormEditorModel(RestRequestInterface request, XmlDocument document) {
        super(request, document);
        this.request = request;
        this.document = document;
        parametersParticle = new RootXmlFormEditorParticle(this, new QName("parameters"), null, null) {
            @Override
            public FormEditorParticle[] getParticles() {
                return particles(this);
            }
        };
    }

    /**
     * True when the request's method has more than one request representation to choose from.
     */
    public static boolean hasRepresentationChoice(RestRequestInterface request) {
        return request.getRepresentations(RestRepresentation.Type.REQUEST).length > 1;
    }

    private FormEditorParticle[] particles(RootXmlFormEditorParticle parent) {
        List<FormEditorParticle> particles = new ArrayList<>();
        request.getParams().getPropertyList().forEach(param -> particles.add(new RestParamContentParticle(param, parent)));
        if (hasRepresentationChoice(request)) {
            if (representationsParticle == null) {
                representationsParticle = new RequestRepresentationsChoiceEditorParticle(request, parent);
            }
            particles.add(representationsParticle);
        }
        return particles.toArray(new FormEditorParticle[0]);
    }

    @Override
    public FormEditorParticle getRootParticle() {
        return parametersParticle;
    }

    /**
     * The body changed outside the form: the representation is chosen anew from the request when next asked for.
     */
    @Override
    public void setXml(String xml) {
        representationsParticle = null;
        super.setXml(xml);
    }

    /**
     * The XML of the chosen representation's element; the document's own XML while no element is edited (a body
     * field writes into the request itself).
     */
    @Override
    public String getXml() {
        String xml = representationsParticle == null ? "" : representationsParticle.getXml();
        return xml.isEmpty() && document != null ? document.getDocumentContent(EditorDocument.Format.XML).getContentAsString() : xml;
    }
}
