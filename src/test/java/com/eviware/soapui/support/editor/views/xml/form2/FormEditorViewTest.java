/*
 * Tests the "Form" view of the XML editor. `requestEditor` compiles an inline XSD with XMLBeans,
 * loads a sample order typed by it, registers the request views and selects Form. Helpers find
 * text fields by component name, commit typed text by firing focus-lost, and read the document
 * back as XML. The tests cover fields written in schema order, the enumeration combo, removal of
 * an empty optional element, the error list and auto-validate toggle, swapping a choice, a SOAP
 * request built from a WSDL, and a JSON message edited as fields.
 */
package com.eviware.soapui.support.editor.views.xml.form2;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.impl.support.components.RequestXmlDocument;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FormEditorViewTest {
    /**
     * `elementFormDefault="qualified"` puts the child elements in `urn:shop`, matching the default
     * namespace of `ORDER`. `note` is optional, `status` allows two values and `card`/`invoice`
     * form a choice.
     */
    private static final String SCHEMA = """
            <xs:schema xmlns:xs="http://www.w3.org/2001/XMLSchema" targetNamespace="urn:shop" elementFormDefault="qualified">
              <xs:element name="order">
                <xs:complexType>
                  <xs:sequence>
                    <xs:element name="id" type="xs:int"/>
                    <xs:element name="note" type="xs:string" minOccurs="0"/>
                    <xs:element name="status">
                      <xs:simpleType>
                        <xs:restriction base="xs:string">
                          <xs:enumeration value="NEW"/>
                          <xs:enumeration value="PAID"/>
                        </xs:restriction>
                      </xs:simpleType>
                    </xs:element>
                    <xs:choice>
                      <xs:element name="card" type="xs:string"/>
                      <xs:element name="invoice" type="xs:string"/>
                    </xs:choice>
                  </xs:sequence>
                </xs:complexType>
              </xs:element>
            </xs:schema>""";
    /**
     * The sample has no `note`, so typing one must insert the element between `id` and `status`.
     */
    private static final String ORDER = "<order xmlns=\"urn:shop\"><id>7</id><status>NEW</status><card>4111</card></order>";

    private static XmlEditor<XmlDocument> requestEditor() throws Exception {
        XmlObject schema = XmlObject.Factory.parse(SCHEMA);
        DefaultXmlDocument document = new DefaultXmlDocument(
                XmlBeans.compileXsd(new XmlObject[]{schema}, XmlBeans.getBuiltinTypeSystem(), new XmlOptions()));
        document.setDocumentContent(new DocumentContent("application/xml", ORDER));
        XmlEditor<XmlDocument> editor = new XmlEditor<>(document);
        EditorViewFactoryRegistry.getInstance().addRequestViews(editor, null);
        editor.selectView("Form");
        return editor;
    }

    private static JTextField field(FormEditorView view, String name) {
        // Form fields are found by a component name equal to their element name.
        return findComponents(view.getComponent(), JTextField.class).stream().filter(f -> name.equals(f.getName()))
                .findFirst().orElseThrow();
    }

    /**
     * Sets the text and then calls `focusLost` on every focus listener, as leaving the field
     * would, so the form receives the value.
     */
    private static void type(JTextField field, String text) {
        field.setText(text);
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    private static String xml(XmlEditor<XmlDocument> editor) {
        return editor.getDocument().getDocumentContent(XmlDocument.Format.XML).getContentAsString();
    }

    @Test
    void theSchemaFormWritesFieldsIntoTheMessageInTheSchemasOrder() throws Exception {
        app();
        onEdt(() -> {
            XmlEditor<XmlDocument> editor = requestEditor();
            FormEditorView view = (FormEditorView) editor.getView("Form");

            assertEquals("7", field(view, "id").getText());
            type(field(view, "id"), "8");
            type(field(view, "note"), "ring twice");
            // `note` lands between `id` and `status` in schema sequence order, even though the
            // sample lacked it.
            assertTrue(xml(editor).contains("<id>8</id><note>ring twice</note><status>NEW</status>"), xml(editor));

            // Picks the status combo by its two items with "NEW" first; the choice combo also has
            // two items but starts with "card".
            JComboBox<?> status = findComponents(view.getComponent(), JComboBox.class).stream()
                    .filter(c -> c.getItemCount() == 2 && "NEW".equals(c.getItemAt(0))).findFirst().orElseThrow();
            status.setSelectedItem("PAID");
            assertTrue(xml(editor).contains("<status>PAID</status>"), xml(editor));

            type(field(view, "note"), "");
            // Clearing the optional field removes the `note` element entirely.
            assertFalse(xml(editor).contains("note"), xml(editor));
            return null;
        });
    }

    @Test
    void validationListsTheValuesTheSchemaRefusesAndAChoiceSwapsItsElement() throws Exception {
        app();
        onEdt(() -> {
            XmlEditor<XmlDocument> editor = requestEditor();
            FormEditorView view = (FormEditorView) editor.getView("Form");
            assertTrue(view.validate());

            // "eight" is not an `xs:int`, so validation fails and the error list has one entry
            // starting with the field name, "id: ".
            type(field(view, "id"), "eight");
            assertFalse(view.validate());
            JList<?> errors = findComponents(view.getComponent(), JList.class).get(0);
            assertEquals(1, errors.getModel().getSize());
            assertTrue(errors.getModel().getElementAt(0).toString().startsWith("id: "), errors.getModel().getElementAt(0).toString());

            // The button's label changes from "Off" to "On" after this click, which is why the
            // later click finds it by the "On" label.
            findButton(view.getComponent(), "Auto-Validate: Off").doClick();
            type(field(view, "id"), "nine");
            assertEquals(1, errors.getModel().getSize());
            // "eight" reached the message before the toggle, but "nine", typed after it, does not
            // replace it; the list still holds one error.
            assertTrue(xml(editor).contains("<id>eight</id>"), "an invalid value stays out of the message: " + xml(editor));
            type(field(view, "id"), "9");
            // A valid `9` empties the error list.
            assertEquals(0, errors.getModel().getSize());
            findButton(view.getComponent(), "Auto-Validate: On").doClick();

            JComboBox<?> choice = findComponents(view.getComponent(), JComboBox.class).stream()
                    .filter(c -> List.of("card", "invoice").equals(List.of(c.getItemAt(0), c.getItemAt(1))))
                    .findFirst().orElseThrow();
            choice.setSelectedItem("invoice");
            // Choosing `invoice` writes an empty `invoice` element in either form and removes
            // `card`.
            assertTrue(xml(editor).contains("<invoice/>") || xml(editor).contains("<invoice></invoice>"), xml(editor));
            assertFalse(xml(editor).contains("card"), xml(editor));
            return null;
        });
    }

    @Test
    void aNewSoapRequestIsTheSampleOfItsWsdlAndItsFormChecksTheSchemaTypes(@TempDir Path dir) throws Exception {
        app();
        // The fixture writes a WSDL to the temporary directory and builds an interface from it;
        // the new request's form has a `days` field that must reject non-numeric text.
        WsdlInterface iface = WsdlRefactoringFixture.createInterface(new WsdlProjectPro((Workspace) null, "Stock"),
                WsdlRefactoringFixture.writeWsdl(dir.resolve("stock.wsdl"), WsdlRefactoringFixture.OLD_QUOTE, "GetHistory"));
        WsdlRequest request = iface.getOperationByName("GetHistory").addNewRequest("A week");
        onEdt(() -> {
            XmlEditor<XmlDocument> editor = new XmlEditor<>(new RequestXmlDocument(request));
            EditorViewFactoryRegistry.getInstance().addRequestViews(editor, null);
            editor.selectView("Form");
            FormEditorView view = (FormEditorView) editor.getView("Form");

            assertTrue(view.validate());
            type(field(view, "days"), "abc");
            assertFalse(view.validate());
            return null;
        });
    }

    @Test
    void aJsonMessageIsShownAsFieldsAndEditedAsJsonOfTheSameShape() throws Exception {
        app();
        onEdt(() -> {
            DefaultXmlDocument document = new DefaultXmlDocument();
            String json = "{\"name\": \"Rex\", \"age\": 3, \"id\": \"007\", \"tags\": [\"dog\"]}";
            document.setDocumentContent(new DocumentContent("application/json", json));
            XmlEditor<XmlDocument> editor = new XmlEditor<>(document);
            EditorViewFactoryRegistry.getInstance().addRequestViews(editor, null);
            editor.selectView("Form");
            FormEditorView view = (FormEditorView) editor.getView("Form");

            assertEquals("Rex", field(view, "name").getText());
            // Changes age from 3 to 4; `json.replace("3", "4")` gives the expected document
            // because "3" occurs only in that value, not in "007".
            type(field(view, "age"), "4");
            ObjectMapper mapper = new ObjectMapper();
            String saved = document.getDocumentContent(XmlDocument.Format.RAW).getContentAsString();
            // Comparing parsed trees ignores spacing and layout; `id` must stay the string "007"
            // rather than becoming a number.
            assertEquals(mapper.readTree(json.replace("3", "4")), mapper.readTree(saved));
            editor.selectView("XML");
            // The XML view's text area shows exactly the raw text the form saved.
            assertEquals(saved, findComponents(editor.getView("XML").getComponent(),
                    org.fife.ui.rsyntaxtextarea.RSyntaxTextArea.class).get(0).getText());
            return null;
        });
    }
}
