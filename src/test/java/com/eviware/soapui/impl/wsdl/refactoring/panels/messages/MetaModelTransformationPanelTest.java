/*
 * Tests the panel that maps old message elements to new ones during a WSDL refactoring. setUp
 * builds, from the fixture, a refactoring in which GetQuote's symbol gives way to ticker and an
 * optional exchange, while GetHistory stays. It then takes the messages of GetQuote. In the panel,
 * tree 0 shows the old message and tree 1 the new one. child, render, contains and select read the
 * meta models and trees directly, by local name or by the text of a row's user object.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import static com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture.NEW_QUOTE;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.refactoring.MetaModel;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessagesData;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetaModelTransformationPanelTest {
    @TempDir
    Path dir;
    private RefactoringData data;
    private RefactorMessagesData quote;

    @BeforeEach
    void setUp() throws Exception {
        data = WsdlRefactoringFixture.refactoring(dir, NEW_QUOTE, "GetHistory");
        WsdlInterface iface = data.getInterface();
        // The request gets a note element that the old schema lacks, so the source model holds a
        // node with no schema counterpart.
        iface.getOperationByName("GetQuote").getRequestAt(0).setRequestContent(WsdlRefactoringFixture.request(
                "<st:GetQuote currency=\"USD\"><st:symbol>ACME</st:symbol><st:note>x</st:note></st:GetQuote>"));
        // Fills the operation pairs from the interface and the new binding; entry 0 of the
        // messages data then holds GetQuote, with symbol, note and currency among its source
        // children.
        data.getOperationPairs().storeOperations(iface, data.getBinding());
        quote = data.getMessagesData().get(0);
    }

    @Test
    void connectsTheRenamedElementAndGivesTheNewElementAValue() {
        // Mapping symbol to ticker by hand and giving exchange a value yields a request with
        // ticker ACME and exchange NYSE. Currency is kept, and note, which has no mapping, is
        // dropped.
        MetaModelTransformationPanel panel = onEdt(() -> new MetaModelTransformationPanel(quote));
        List<JTree> trees = findComponents(panel, JTree.class);
        onEdt(() -> {
            select(trees.get(0), "symbol");
            select(trees.get(1), "ticker");
            findButton(panel, "Connect").doClick();
            select(trees.get(1), "exchange");
        });
        assertTrue(findButton(panel, "Set Value").isEnabled());
        // The value goes straight into the destination model instead of through the Set Value
        // button.
        child(quote.getDestinationMetaModel(), "exchange").setValueForNewElements("NYSE");
        onEdt(() -> findButton(panel, "Pretty Print").doClick());

        RefactorMessageData message = data.getMessageData().get(0);
        assertNull(message.getError());
        assertEquals(WsdlRefactoringFixture.request("<GetQuote xmlns=\"http://example.com/stock\" currency=\"USD\">"
                + "<ticker>ACME</ticker><exchange>NYSE</exchange></GetQuote>"), message.getContent());
    }

    @Test
    void unmappedOldNodesAreReportedTheFilterHidesTheNodesMappedByNameAndNamespacesShow() {
        // With no mapping yet, symbol shows in the NO_DESTINATION colour, and so does note.
        JLabel symbol = render(true, child(quote.getSourceMetaModel(), "symbol"));
        assertEquals(RefactorColors.NO_DESTINATION, symbol.getForeground());
        MetaModel note = child(quote.getSourceMetaModel(), "note");
        assertEquals(RefactorColors.NO_DESTINATION, render(true, note).getForeground());
        // Mapping note to exchange marks it as not in the schema and makes the new message invalid
        // against the new schema.
        note.setDestinationTree(child(quote.getDestinationMetaModel(), "exchange"));
        assertEquals("note (not in schema)", render(true, note).getText());
        assertEquals(RefactorColors.DYNAMIC_METAMODEL, render(true, note).getForeground());
        assertEquals("The new message does not match the new schema", data.getMessageData().get(0).getError());

        MetaModelTransformationPanel panel = onEdt(() -> new MetaModelTransformationPanel(quote));
        List<JTree> trees = findComponents(panel, JTree.class);
        // The first check box hides source nodes mapped by name: currency exists in both schemas
        // and is hidden, while symbol has no namesake and stays.
        onEdt(() -> findComponents(panel, JCheckBox.class).get(0).doClick());
        assertFalse(contains(trees.get(0), "currency"));
        assertTrue(contains(trees.get(0), "symbol"));
        // The second check box shows namespaces, so the destination root reads its local name,
        // then @, then its namespace.
        onEdt(() -> findComponents(panel, JCheckBox.class).get(1).doClick());
        JLabel root = (JLabel) onEdt(() -> trees.get(1).getCellRenderer().getTreeCellRendererComponent(trees.get(1),
                trees.get(1).getPathForRow(0).getLastPathComponent(), false, true, false, 0, false));
        assertEquals("GetQuote@http://example.com/stock", root.getText());
    }

    @Test
    void discardedOldNodesLoseTheirMappingAndShowAsDiscarded() {
        // Discarding currency clears its destination, colours it DISCARD_VALUES and removes the
        // attribute from the new message; the new side's currency then has no source.
        MetaModel currency = child(quote.getSourceMetaModel(), "currency");
        MetaModelTransformationPanel panel = onEdt(() -> new MetaModelTransformationPanel(quote));
        List<JTree> trees = findComponents(panel, JTree.class);
        onEdt(() -> {
            select(trees.get(0), "currency");
            findButton(panel, "Discard").doClick();
        });
        assertNull(currency.getDestination());
        assertEquals(RefactorColors.DISCARD_VALUES, render(true, currency).getForeground());
        assertFalse(data.getMessageData().get(0).getContent().contains("currency"));
        JLabel newCurrency = render(false, child(quote.getDestinationMetaModel(), "currency"));
        assertEquals(RefactorColors.NO_SOURCE, newCurrency.getForeground());
    }

    /**
     * Finds the first child with that local name; orElseThrow fails the test if there is none.
     */
    private static MetaModel child(MetaModel parent, String name) {
        return parent.getChildren().stream().filter(child -> child.getLocalName().equals(name)).findFirst().orElseThrow();
    }

    /**
     * Renders a lone node in a fresh tree, unselected, collapsed and as a leaf at row 0; source
     * picks the old side's or the new side's rendering.
     */
    private static JLabel render(boolean source, MetaModel model) {
        return (JLabel) new MetaModelNodeRenderer(source).getTreeCellRendererComponent(new JTree(),
                new DefaultMutableTreeNode(model), false, false, true, 0, false);
    }

    /**
     * Compares each visible row's user object by its text, so nodes under collapsed parents are
     * not found.
     */
    private static boolean contains(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            if (name.equals(String.valueOf(((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the last visible row whose text matches; with no match the selection stays as it
     * was.
     */
    private static void select(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            if (name.equals(String.valueOf(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject()))) {
                tree.setSelectionPath(path);
            }
        }
    }
}
