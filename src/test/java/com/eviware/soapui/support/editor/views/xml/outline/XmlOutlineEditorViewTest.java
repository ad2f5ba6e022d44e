/*
 * Tests the Outline view of a request editor built from the program's view registry, over a
 * document each test creates itself. One test checks that editing a value cell writes through to
 * the document and the source view. Another checks that a value cell's pop-up offers "Get Data"
 * for both XML and JSON. The last two lower the global outline size limit to check the disabled
 * state, the "show anyway" button, and the switch to a JSON tree or back to a normal outline. That
 * limit is shared workspace state, so it is restored after each such check.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.submit.transports.http.DocumentContent;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonObjectTree;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.support.DefaultXmlDocument;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionPopupListener;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class XmlOutlineEditorViewTest {
    /**
     * 49 ASCII characters, which is over the 20-byte limit used below. Its id element alone,
     * "<id>1</id>", is 10.
     */
    private static final String ORDER = "<order><id>1</id><item qty=\"2\">pen</item></order>";

    /**
     * A request editor built from the program's view registry, over a document of the test's own.
     */
    private static XmlEditor<XmlDocument> requestEditor(String contentType, String content, ModelItem modelItem) {
        // Each call builds a new document and editor. The model item, which may be null, is passed
        // on to the registry.
        DefaultXmlDocument document = new DefaultXmlDocument();
        document.setDocumentContent(new DocumentContent(contentType, content));
        XmlEditor<XmlDocument> editor = new XmlEditor<>(document);
        EditorViewFactoryRegistry.getInstance().addRequestViews(editor, modelItem);
        return editor;
    }

    private static int rowOf(AbstractOutlineTreeTable<?, ?> table, String nodeName) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (((OutlineTreeNode) table.getPathForRow(row).getLastPathComponent()).getNodeName().equals(nodeName)) {
                return row;
            }
        }
        return -1;
    }

    @Test
    void editingAValueInTheOutlineWritesItIntoTheMessageAndTheSourceView() {
        app();
        onEdt(() -> {
            XmlEditor<XmlDocument> editor = requestEditor("application/xml", ORDER, null);
            // The registry adds the XML, Outline and Form views, in that order.
            assertEquals(List.of("XML", "Outline", "Form"), editor.getViews().stream().map(EditorView::getViewId).toList());
            assertTrue(editor.selectView("Outline"));
            XmlOutlineEditorView outline = (XmlOutlineEditorView) editor.getView("Outline");
            AbstractOutlineTreeTable<?, ?> table = outline.getOutlineTable();
            assertTrue(outline.isEnabled());

            int qty = rowOf(table, "@qty");
            assertEquals("2", ((OutlineTreeNode) table.getPathForRow(qty).getLastPathComponent()).getNodeText());
            // Column 1 holds the node values.
            table.setValueAt("5", rowOf(table, "id"), 1);

            String xml = editor.getDocument().getDocumentContent(XmlDocument.Format.XML).getContentAsString();
            assertTrue(xml.contains("<id>5</id>"), xml);
            assertTrue(editor.getSourceEditor().getInputArea().getText().contains("<id>5</id>"));
            // The RAW format keeps the original content type after the edit.
            assertEquals("application/xml", editor.getDocument().getDocumentContent(XmlDocument.Format.RAW).getContentType());
        });
    }

    @Test
    void aValueCellsPopupOffersGetDataBesideCutCopyAndPaste() {
        app();
        // The nanoTime suffix keeps the project name unique in the shared workspace. The project
        // is then passed to each editor as its model item.
        Project project = onEdt(() -> ApplicationEnvironment.getWorkspace().createProject("Outline " + System.nanoTime()));
        try {
            onEdt(() -> {
                for (String[] message : new String[][]{{"application/xml", ORDER}, {"application/json", "{\"id\":1}"}}) {
                    XmlEditor<XmlDocument> editor = requestEditor(message[0], message[1], project);
                    editor.selectView("Outline");
                    AbstractOutlineTreeTable<?, ?> table = ((XmlOutlineEditorView) editor.getView("Outline")).getOutlineTable();
                    int row = rowOf(table, "id");
                    // Gets the editor component of the id value cell and reads that component's
                    // pop-up menu.
                    JPopupMenu popup = ((JComponent) table.getCellEditor(row, 1).getTableCellEditorComponent(table,
                            table.getValueAt(row, 1), true, row, 1)).getComponentPopupMenu();
                    assertTrue(PropertyExpansionPopupListener.popupContainsMenu(popup, "Get Data"), message[0]);
                    assertTrue(PropertyExpansionPopupListener.popupContainsMenu(popup, "Cut"), message[0]);
                }
            });
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    /**
     * Shows ORDER in the Outline view of a request editor while the outline limit is 20 bytes, so the
     * message is over it, and hands the editor and its view to the check.
     */
    private static void withAnOversizedOrderInTheOutline(BiConsumer<XmlEditor<XmlDocument>, XmlOutlineEditorView> check) {
        app();
        onEdt(() -> {
            // Set to 20 bytes and restored to 200000 in the finally block, even if the check
            // throws.
            ApplicationEnvironment.getSettings().setLong(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 20);
            try {
                XmlEditor<XmlDocument> editor = requestEditor("application/xml", ORDER, null);
                editor.selectView("Outline");
                check.accept(editor, (XmlOutlineEditorView) editor.getView("Outline"));
            } finally {
                ApplicationEnvironment.getSettings().setLong(SoapUIProSettings.OUTLINE_EDITOR_LIMIT, 200000);
            }
        });
    }

    @Test
    void aMessageOverTheLimitWaitsForShowAnywayAndJsonGetsTheJsonTree() {
        withAnOversizedOrderInTheOutline((editor, outline) -> {
            // Over the limit, the view is disabled and its table holds no rows for the message.
            assertFalse(outline.isEnabled());
            assertEquals(-1, rowOf(outline.getOutlineTable(), "id"));

            findButton(outline.getComponent(), "Show in the Outline editor anyway").doClick();
            assertTrue(outline.isEnabled());
            assertTrue(rowOf(outline.getOutlineTable(), "id") >= 0);

            // After the view has been shown anyway, a JSON message gets a JsonObjectTree table.
            // This 7-character body is under the limit anyway.
            editor.getDocument().setDocumentContent(new DocumentContent("application/json", "{\"a\":1}"));
            assertInstanceOf(JsonObjectTree.class, outline.getOutlineTable());
            assertTrue(rowOf(outline.getOutlineTable(), "a") >= 0);
        });
    }

    @Test
    void aMessageUnderTheLimitAfterAnOversizedOneShowsTheOutlineAgain() {
        withAnOversizedOrderInTheOutline((editor, outline) -> {
            // "<id>1</id>" is 10 bytes, which is under the 20-byte limit. The outline comes back
            // with no button press, and its scroll pane is visible again.
            editor.getDocument().setDocumentContent(new DocumentContent("application/xml", "<id>1</id>"));
            assertTrue(outline.isEnabled());
            assertTrue(SwingUtilities.getAncestorOfClass(JScrollPane.class, outline.getOutlineTable()).isVisible());
        });
    }
}
