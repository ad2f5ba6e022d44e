/*
 * Checks that a response editor built over a SOAP envelope offers XML, Outline and Overview views.
 * The Overview must list each leaf value of the header and body as a text area. The "XML" button
 * on an element's panel must switch to the XML view with the caret on that element's opening line.
 * The whole check runs on the event dispatch thread after the application is started, because it
 * builds and queries Swing components.
 */
package com.eviware.soapui.support.editor.views.xml.overview;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.support.components.JCollapsiblePanel;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

class ResponseXmlOverviewEditorViewTest {
    private static final String RESPONSE = """
            <s:Envelope xmlns:s="http://schemas.xmlsoap.org/soap/envelope/">
              <s:Header><session>abc</session></s:Header>
              <s:Body>
                <order>
                  <id>7</id>
                  <item>pen</item>
                </order>
              </s:Body>
            </s:Envelope>""";

    @Test
    void theOverviewShowsHeaderAndBodyValuesAndJumpsToTheSourceLine() {
        app();
        onEdt(() -> {
            DefaultXmlDocument document = new DefaultXmlDocument();
            document.setDocumentContent(new DocumentContent("text/xml", RESPONSE));
            XmlEditor<XmlDocument> editor = new XmlEditor<>(document);
            // A null second argument is passed, so the three expected views come only from the
            // registry's response view factories.
            EditorViewFactoryRegistry.getInstance().addResponseViews(editor, null);
            assertEquals(List.of("XML", "Outline", "Overview"), editor.getViews().stream().map(EditorView::getViewId).toList());
            editor.selectView("Overview");
            EditorView<XmlDocument> overview = editor.getView("Overview");

            // Text areas are collected in component order, so the expected list also fixes the
            // order: the header value "abc" first, then the body's "7" and "pen".
            List<String> values = findComponents(overview.getComponent(), JTextArea.class).stream().map(JTextArea::getText).toList();
            assertEquals(List.of("abc", "7", "pen"), values);
            List<JCollapsiblePanel> panels = findComponents(overview.getComponent(), JCollapsiblePanel.class);
            // The order element's panel is found by a label in its toolbar reading "order";
            // orElseThrow fails the test if no panel carries that label.
            JCollapsiblePanel order = panels.stream().filter(p -> findComponents(p.getToolbar(), javax.swing.JLabel.class).stream()
                    .anyMatch(l -> "order".equals(l.getText()))).findFirst().orElseThrow();

            findComponents(order.getToolbar(), AbstractButton.class).stream().filter(b -> "XML".equals(b.getText()))
                    .findFirst().orElseThrow().doClick();
            assertSame(editor.getView("XML"), editor.getCurrentView());
            var inputArea = editor.getSourceEditor().getInputArea();
            // The root element of a text document holds one child per line, so getElementIndex
            // turns the caret offset into a 0-based line number; 3 is the "<order>" line.
            assertEquals(3, inputArea.getDocument().getDefaultRootElement().getElementIndex(inputArea.getCaretPosition()));
        });
    }
}
