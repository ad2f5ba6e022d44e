/*
 * Tests the request form's choice between a REST method's request representations. Each test
 * writes a schema and a WADL that includes it into a temporary directory, then imports a copy of
 * an example project into that same directory and points its first REST service at the WADL. The
 * tests then add representations and a request to one method and check three things: which
 * representation the choice picks first, the form that representation gets, and how edits and
 * choice switches are written back into the request body. The project is imported fresh before
 * each test and removed from the workspace after it.
 */
package com.eviware.soapui.support.editor.views.xml.form2.rest;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.ProRestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.editor.views.xml.form2.FormEditorView;
import com.eviware.soapui.support.editor.views.xml.form2.model.SingleContentEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.xml.SequenceXmlEditorParticle;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.xml.namespace.QName;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RequestRepresentationsChoiceEditorParticleTest {
    /**
     * Two global elements in urn:pets: Pet, with a string name and an int age, and Owner, with an
     * email. No Vet element is declared, and the second test relies on that.
     */
    private static final String SCHEMA = """
            <xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema" targetNamespace="urn:pets" elementFormDefault="qualified">
              <xs:element name="Pet"><xs:complexType><xs:sequence>
                <xs:element name="name" type="xs:string"/><xs:element name="age" type="xs:int"/>
              </xs:sequence></xs:complexType></xs:element>
              <xs:element name="Owner"><xs:complexType><xs:sequence>
                <xs:element name="email" type="xs:string"/>
              </xs:sequence></xs:complexType></xs:element>
            </xs:schema>""";
    /**
     * The "p" prefix does not appear in the request bodies, which use a default namespace. QName
     * equality compares only the namespace URI and the local part, so the prefix does not matter.
     */
    private static final QName PET = new QName("urn:pets", "Pet", "p");

    /**
     * Both fields are set again by the setup before each test.
     */
    private WsdlProject project;
    private RestMethod addPet;

    @BeforeEach
    void openProjectWithAWadl(@TempDir Path dir) throws Exception {
        // The test application must be running before the workspace from ApplicationEnvironment
        // can import anything.
        ReadyApiTestApp.app();
        Files.writeString(dir.resolve("pets.xsd"), SCHEMA);
        Files.writeString(dir.resolve("pets.wadl"), "<application xmlns=\"http://wadl.dev.java.net/2009/02\">"
                + "<grammars><include href=\"pets.xsd\"/></grammars></application>");
        // The example project is copied, so the shared example file is never changed. The copy
        // sits beside pets.xsd and pets.wadl, which is what lets the relative definition URL below
        // and the third test's sibling path both reach these files.
        Path projectFile = Files.copy(Path.of("examples/petstore-project.xml"), dir.resolve("reps.xml"));
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(projectFile.toString());
        AbstractRestService service = (AbstractRestService) project.getInterfaceList().get(0);
        service.setDefinitionUrl("pets.wadl");
        // Index 1 is the second method of the first resource, so this depends on the layout of the
        // example project.
        addPet = service.getResourceList().get(0).getRestMethodList().get(1);
        // Forced to POST whatever the example project declares for this method.
        addPet.setMethod(RestRequestInterface.HttpMethod.POST);
    }

    @AfterEach
    void closeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Adds a REQUEST representation. The element and the sample may each be null: a representation
     * with an element gets a schema form, while one without an element only carries its sample,
     * which becomes the body when it is chosen.
     */
    private RestRepresentation representation(String mediaType, QName element, String sample) {
        RestRepresentation representation = addPet.addNewRepresentation(RestRepresentation.Type.REQUEST);
        representation.setMediaType(mediaType);
        representation.getConfig().setElement(element);
        representation.setSampleContent(sample);
        return representation;
    }

    /**
     * Each call adds a new request named "Add" to the same method and gives it a media type and a
     * body.
     */
    private RestRequest request(String mediaType, String content) {
        RestRequest request = addPet.addNewRequest("Add");
        request.setMediaType(mediaType);
        request.setRequestContent(content);
        return request;
    }

    /**
     * Simulates a user edit. The text is set, and then every focus listener gets a synthetic
     * FOCUS_LOST event. The assertions after each call expect the request content to have changed
     * only once this has happened, so setText alone is not treated as enough.
     */
    private static void type(JTextField field, String text) {
        field.setText(text);
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    /**
     * Returns the first text field whose component name equals the given name; orElseThrow fails
     * the test if there is none.
     */
    private static JTextField field(FormEditorView view, String name) {
        return ReadyApiTestApp.findComponents(view.getComponent(), JTextField.class).stream()
                .filter(field -> name.equals(field.getName())).findFirst().orElseThrow();
    }

    @Test
    void theRequestFormChoosesARepresentationAndEditsItsSchemaElementOrItsBody() throws Exception {
        // The choice labels follow the pattern media type, then the element in braces and
        // brackets. Here the labels are "application/xml [{urn:pets}Pet]" and, for the JSON
        // representation without an element, plain "application/json".
        representation("application/xml", PET, null);
        representation("application/json", null, "{\"name\": \"Rex\"}");
        RestRequest request = request("application/xml", "<Pet xmlns=\"urn:pets\"><name>Tom</name><age>3</age></Pet>");
        ReadyApiTestApp.select(request);
        ProRestRequestDesktopPanel panel = assertInstanceOf(ProRestRequestDesktopPanel.class,
                ReadyApiTestApp.onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(request)));
        // Everything from here runs on the event dispatch thread, because it touches Swing
        // components.
        ReadyApiTestApp.onEdt(() -> {
            panel.getRequestEditor().selectView("Form");
            FormEditorView view = (FormEditorView) panel.getRequestEditor().getView("Form");
            // The choice box is found by its accessible name, not by its component name.
            JComboBox<?> choice = ReadyApiTestApp.findComponents(view.getComponent(), JComboBox.class).stream()
                    .filter(box -> "ChoiceEditorComponent.Choice".equals(box.getAccessibleContext().getAccessibleName()))
                    .findFirst().orElseThrow();
            assertEquals("application/xml [{urn:pets}Pet]", choice.getSelectedItem());
            type(field(view, "age"), "4");
            assertTrue(request.getRequestContent().contains("<age>4</age>"), request.getRequestContent());

            // Choosing the JSON representation changes the request's media type and replaces the
            // body with that representation's sample.
            choice.setSelectedItem("application/json");
            assertEquals("application/json", request.getMediaType());
            assertEquals("{\"name\": \"Rex\"}", request.getRequestContent());
            // The JSON representation has no schema element, so its form is a single "Body" text
            // field holding the raw content.
            type(field(view, "Body"), "{\"name\": \"Max\"}");
            assertEquals("{\"name\": \"Max\"}", request.getRequestContent());
        });
    }

    @Test
    void theFirstChoiceFollowsTheMediaTypeAndTheBodysRootElementAndAnUnknownElementGetsNoForm() {
        // All three representations are application/xml. The Owner body below must therefore be
        // told apart from the others by its root element alone.
        RestRepresentation pet = representation("application/xml", PET, null);
        representation("application/xml", new QName("urn:pets", "Owner"), null);
        representation("application/xml", new QName("urn:pets", "Vet"), null);
        RestRequest request = request("application/xml", "<Owner xmlns=\"urn:pets\"><email>a@b</email></Owner>");

        // Built straight from a RestFormEditorModel's root particle, with no editor UI at all.
        RequestRepresentationsChoiceEditorParticle particle = new RequestRepresentationsChoiceEditorParticle(request,
                new RestFormEditorModel(request).getRootParticle());
        // The first choice matches Owner, the request's root element, even though Pet was added
        // first.
        assertEquals("application/xml [{urn:pets}Owner]", particle.getCurrent());
        SequenceXmlEditorParticle owner = assertInstanceOf(SequenceXmlEditorParticle.class, particle.getCurrentParticle());
        assertEquals("a@b", ((SingleContentEditorParticle) owner.getParticles()[0]).getValue());
        // There is one name for each representation: Pet, Owner and Vet.
        assertEquals(3, particle.getAvailableParticleNames().length);

        // The WADL's schema does not declare Vet: the choice holds no form for it, and the body is the element alone.
        assertNull(particle.setCurrent("application/xml [{urn:pets}Vet]"));
        assertEquals("<Vet xmlns=\"urn:pets\"/>", request.getRequestContent());
        assertEquals("", particle.getXml());

        // A name that is no option changes nothing in the request.
        assertNull(particle.setCurrent("text/plain"));
        assertEquals("<Vet xmlns=\"urn:pets\"/>", request.getRequestContent());

        // Cat matches no representation's element. The choice then falls back to Pet, the first
        // added representation with the request's media type.
        request.setRequestContent("<Cat xmlns=\"urn:pets\"/>");
        particle = new RequestRepresentationsChoiceEditorParticle(request, new RestFormEditorModel(request).getRootParticle());
        assertEquals(pet.getElement(), ((SequenceXmlEditorParticle) particle.getCurrentParticle()).getQName());

        // No representation has the media type text/csv, so there is no current choice and no
        // form.
        request.setMediaType("text/csv");
        particle = new RequestRepresentationsChoiceEditorParticle(request, new RestFormEditorModel(request).getRootParticle());
        assertNull(particle.getCurrent());
        assertNull(particle.getCurrentParticle());
    }

    @Test
    void aJsonBodyIsEditedInTheFormOfItsSchemaElementAndWrittenBackAsJson() throws Exception {
        // The schema beside the project file is overwritten without its targetNamespace, so Pet
        // has no namespace. That matches the JSON representation's new QName("Pet"), since JSON
        // bodies carry no namespaces.
        Files.writeString(Path.of(project.getPath()).resolveSibling("pets.xsd"),
                SCHEMA.replace(" targetNamespace=\"urn:pets\"", ""));
        representation("application/json", new QName("Pet"), null);
        representation("application/xml", PET, null);
        RestRequest request = request("application/json", "{\"name\": \"Rex\", \"age\": 3}");
        // The model is given a document holding the JSON body, so it has JSON content to read and
        // to write back to.
        DefaultXmlDocument document = new DefaultXmlDocument();
        document.setDocumentContent(new DocumentContent(
                "application/json", request.getRequestContent()));
        RestFormEditorModel model = new RestFormEditorModel(request, document);

        // The choice particle is found among the root particle's children by its name,
        // "Representation".
        RequestRepresentationsChoiceEditorParticle particle = (RequestRepresentationsChoiceEditorParticle) Arrays
                .stream(model.getRootParticle().getParticles()).filter(p -> "Representation".equals(p.getName()))
                .findFirst().orElseThrow();
        // Index 1 is age, the second element in Pet's sequence.
        SingleContentEditorParticle age = (SingleContentEditorParticle) particle.getCurrentParticle().getParticles()[1];
        assertEquals("3", age.getValue());
        age.setValue("4");
        // The model's XML is stored with a null content type. The RAW format of the document is
        // then expected to be JSON again, and the comparison is made on parsed trees, so spacing
        // and formatting do not matter.
        document.setDocumentContent(new DocumentContent(null, model.getXml()));
        assertEquals(new ObjectMapper().readTree("{\"name\": \"Rex\", \"age\": 4}"), new ObjectMapper().readTree(
                document.getDocumentContent(DefaultXmlDocument.Format.RAW).getContentAsString()));
    }
}
