/*
 * Offers the REST request's request-type representations as named choices and builds an editor
 * particle for the chosen one. The constructor picks the starting representation from the
 * request's media type, using the content's root element when several qualify, and only then fills
 * the options map, so initOptions can find the name of that choice. When a representation names an
 * element and the service is a RestService, initCurrent builds a schema-driven XML particle if the
 * schema knows that element; otherwise it builds a RestBodyAttachmentContentParticle. initCurrent
 * and setCurrent change currentRepresentation, currentParticle, currentName and domElement
 * together.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.handlers.JsonXmlSerializer;
import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.editor.views.xml.form2.model.ChoiceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.ParticleValidationError;
import com.eviware.soapui.support.editor.views.xml.form2.support.AbstractFormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SchemaItem;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlEditorParticleFactory;
import com.eviware.soapui.support.editor.views.xml.form2.xml.XmlFormEditorParticle;
import com.eviware.soapui.support.xml.XmlUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.SchemaGlobalElement;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ChoiceEditorParticle for REST request representations
 *
 */

public class RequestRepresentationsChoiceEditorParticle extends AbstractFormEditorParticle implements
        ChoiceEditorParticle {

    private static Logger logger = LogManager.getLogger(RequestRepresentationsChoiceEditorParticle.class);
    private RestRequestInterface restRequest;
    /**
     * This stays null before any choice, when the schema does not know the element, or when
     * building the particle failed.
     */
    private FormEditorParticle currentParticle;
    private RestRepresentation currentRepresentation;
    private String currentName;
    private XmlEditorParticleFactory xmlEditorParticleFactory = new XmlEditorParticleFactory();
    /**
     * Root element of the XML behind the current representation, which getXml serializes.
     */
    private Element domElement;

    /**
     * Maps display names to representations; initOptions fills it, and setCurrent and
     * getAvailableParticleNames read it.
     */
    private Map<String, RestRepresentation> options = new HashMap<String, RestRepresentation>();

    public RequestRepresentationsChoiceEditorParticle(RestRequestInterface restRequest, FormEditorParticle parent) {
        super("Representation", "The Resource Representation to send", parent, Type.CHOICE);

        this.restRequest = restRequest;
        // A blank media type leaves no representation chosen, so currentName stays null as well.
        if (StringUtils.isNotBlank(restRequest.getMediaType())) {
            RestRepresentation[] reps = this.restRequest.getRepresentations(RestRepresentation.Type.REQUEST, restRequest.getMediaType());
            if (reps.length == 1) {
                initCurrent(reps[0]);
            } else if (reps.length > 1) {
                String requestContent = getRequestContentAsXml();
                if (XmlUtils.seemsToBeXml(requestContent)) {
                    try {
                        Document d = XmlUtils.parseXml(requestContent);
                        // This parsed root survives initCurrent, which clears domElement only when
                        // a particle already exists, unless the schema path replaces it.
                        domElement = d.getDocumentElement();

                        for (RestRepresentation rep : reps) {
                            if (rep.getElement() != null && XmlUtils.createQName(domElement).equals(rep.getElement())) {
                                initCurrent(rep);
                                break;
                            }
                        }
                    } catch (IOException e) {
                        // A parse failure only prints the stack trace; the fallback below still
                        // picks the first candidate.
                        e.printStackTrace();
                    }
                }

                if (currentRepresentation == null) {
                    initCurrent(reps[0]);
                }
            }
        }
        // This must run after the choice above so that currentName gets the matching option name.
        initOptions();
    }

    private String getRequestContentAsXml() {
        // Prefix match, so JSON media types with parameters (such as "; charset=utf-8") are
        // converted too. The XML root is named after the representation element's local part. Any
        // conversion failure is logged and the raw content returned. Non-JSON content is returned
        // unchanged, and so is JSON before a representation is chosen, as it names no root element.
        if (currentRepresentation != null && restRequest.getMediaType().startsWith("application/json")) {
            try {
                JsonNode body = JsonUtil.parseTrimmedText(restRequest.getRequestContent());
                JsonXmlSerializer serializer = new JsonXmlSerializer();
                // Example: an element {urn:x}order gives the XML a root named order.
                serializer.setRootName(currentRepresentation.getElement().getLocalPart());
                return serializer.write(body);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
        return restRequest.getRequestContent();
    }

    private void initOptions() {
        options.clear();

        // Each name is the media type, plus the element's QName in brackets when there is one,
        // e.g. "application/xml [{urn:x}order]"; two representations with the same name leave only
        // the later one in the map.
        for (RestRepresentation rep : restRequest.getRepresentations(RestRepresentation.Type.REQUEST)) {
            String nm = rep.getMediaType();
            if (rep.getElement() != null) {
                nm += " [" + rep.getElement() + "]";
            }

            options.put(nm, rep);

            // currentName becomes the name of the last representation that matches the current one
            // in media type and in element, where both are null or both are equal.
            if (currentRepresentation != null) {

                if (currentRepresentation.getMediaType().equals(rep.getMediaType()) && (((currentRepresentation.getElement() == null && rep.getElement() == null) ||
                        (currentRepresentation.getElement() != null && currentRepresentation.getElement().equals(rep.getElement()))))) {

                    currentName = nm;
                }

            }

        }
    }

    /**
     * Makes rep current and returns its particle. State is reset only when a particle already
     * exists, so if there was none and rep is null, null is returned with the earlier
     * representation and domElement left in place.
     */
    private FormEditorParticle initCurrent(RestRepresentation rep) {
        if (currentParticle != null) {
            currentParticle = null;
            currentRepresentation = null;
            domElement = null;
        }

        if (rep == null)
            return null;

        currentRepresentation = rep;


        // The schema path needs both an element and a RestService, whose WADL context supplies the
        // schema type loader.
        if (currentRepresentation.getElement() != null && restRequest.getResource().getService() instanceof RestService

                ) {
            try {
                SchemaTypeLoader stl = ((RestService) restRequest.getResource().getService()).getWadlContext()
                        .getSchemaTypeLoader();
                SchemaGlobalElement element = stl.findElement(currentRepresentation.getElement());
                // When the schema does not know the element, no particle is built and null is
                // returned.
                if (element != null) {
                    String requestContent = getRequestContentAsXml();
                    if (XmlUtils.seemsToBeXml(requestContent)) {
                        Document d = XmlUtils.parseXml(requestContent);
                        domElement = d.getDocumentElement();
                        // Content whose root differs from the representation's element is dropped,
                        // and a new document with that element as root is used instead.
                        if (!XmlUtils.createQName(domElement).equals(currentRepresentation.getElement())) {
                            domElement = null;
                        }
                    }

                    if (domElement == null) {
                        Document d = XmlUtils.createDocument(currentRepresentation.getElement());
                        domElement = d.getDocumentElement();
                    }


                    // The particle tree is built from the schema element over domElement, with a
                    // placeholder parent.
                    currentParticle = xmlEditorParticleFactory.buildEditorParticle(
                            new SchemaItem.FieldSchemaItem(element),
                            domElement, new DummyXmlFormEditorParticle());
                }
            } catch (Exception e) {
                // currentParticle is null on entry to this block, so any failure in loading,
                // parsing or building leaves it null after the stack trace is printed.
                e.printStackTrace();
            }
        } else {

            // A representation without an element, or a service that is not a RestService, gets an
            // attachment content particle with this particle as its parent.
            currentParticle = new RestBodyAttachmentContentParticle(restRequest, currentRepresentation, this);

        }

        return currentParticle;
    }

    @Override
    public String getCurrent() {
        return currentName;
    }

    @Override
    public FormEditorParticle getCurrentParticle() {
        return currentParticle;
    }

    @Override
    public FormEditorParticle setCurrent(String name) {

        // A null name or the current name changes nothing and returns the existing particle.
        if (name != null && !name.equals(currentName)) {
            RestRepresentation rep = options.get(name);
            if (rep != null) {
                // The request's media type and content are replaced before initCurrent runs, so
                // the new particle is built from the option's default content. An unknown name
                // skips this step but still becomes currentName, and leads to initCurrent(null).
                restRequest.setMediaType(rep.getMediaType());
                restRequest.setRequestContent(rep.getDefaultContent());
            }
            currentName = name;
            return initCurrent(rep);
        }

        return currentParticle;
    }

    @Override
    public String[] getAvailableParticleNames() {
        // The order follows the HashMap and is not guaranteed.
        return options.keySet().toArray(new String[options.size()]);
    }

    protected XmlFormEditorParticle[] getChildren() {
        return new XmlFormEditorParticle[0];
    }

    public Node getDomNode(boolean create) {
        return null;
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    public void release() {
    }

    public SchemaItem getSchemaItem() {
        return null;
    }

    public Node createChildNode(XmlFormEditorParticle childParticle) {
        return null;
    }

    public Node getRefNodeForInsert() {
        return null;
    }

    public void removeDomNode() {
    }

    public void beforeSave() {
    }

    // Placeholder parent for the particles built from the representation's schema element
    private class DummyXmlFormEditorParticle implements XmlFormEditorParticle {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public String getTypeName() {
            return null;
        }

        @Override
        public String getDescription() {
            return null;
        }

        @Override
        public FormEditorParticle.Type getType() {
            return null;
        }

        @Override
        public boolean isRequired() {
            return false;
        }

        @Override
        public XmlFormEditorParticle getParent() {
            return null;
        }

        public Node getDomNode(boolean create) {
            return null;
        }

        @Override
        public FormEditorModel getEditorModel() {
            // This is the one member here that returns real data: the enclosing particle's editor
            // model.
            return RequestRepresentationsChoiceEditorParticle.this.getEditorModel();
        }

        public boolean validate(List<ParticleValidationError> errorList) {
            return false;
        }

        public void release() {
        }

        @Override
        public boolean isComplex(FormEditorParticle particle) {
            return false;
        }

        @Override
        public FormEditorParticle[] getParticles() {
            return new FormEditorParticle[0];
        }

        public SchemaItem getSchemaItem() {
            return null;
        }

        public Node createChildNode(XmlFormEditorParticle xmlFormEditorParticle) {
            return null;
        }

        public Node getRefNodeForInsert() {
            return null;
        }

        public void removeDomNode() {
        }

        public void dump(PrintWriter out, String prefix) {
        }

        public void beforeSave() {
        }
    }

    public String getXml() {
        // An empty string, not null, is returned when no root element was parsed or created.
        if (domElement != null) {
            return XmlUtils.serialize(domElement, false);
        } else {
            return "";
        }
    }

}
