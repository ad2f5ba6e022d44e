/*
 * Tests how old interface operations are paired with the operations of a new binding, transferred
 * to them, and coloured against them. The fixture builds the binding from NEW_QUOTE, and there
 * GetHistory has no same-named partner while the new side offers GetPriceHistory. One test drives
 * the panel's two trees and its Connect button on the event thread. The others call OperationPairs
 * directly: storeOperations fills the pairs, connect and disconnect change them, and
 * transferOperations rewrites the interface's operation list from them. The renderer test wraps
 * values in bare tree nodes and reads the label that each side's renderer returns.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.transferoperations;

import static com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture.NEW_QUOTE;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.wsdl.BindingOperation;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransferOperationsPanelTest {
    @TempDir
    Path dir;
    private WsdlInterface iface;
    private RefactoringData data;

    @BeforeEach
    void setUp() throws Exception {
        // setUp stores no operations. The first test leaves that to the panel's init, and the
        // other tests call storeOperations themselves.
        data = WsdlRefactoringFixture.refactoring(dir, NEW_QUOTE, "GetPriceHistory");
        iface = data.getInterface();
    }

    @Test
    void connectsTheRenamedOperationAndTransfersTheOperations() {
        OperationPairs pairs = data.getOperationPairs();
        TransferOperationsPanel panel = onEdt(() -> {
            TransferOperationsPanel transferPanel = new TransferOperationsPanel(pairs);
            transferPanel.init(iface, data.getBinding());
            return transferPanel;
        });
        // Tree 0 holds the old operations and tree 1 the new binding operations. Connect turns on
        // once GetHistory and GetPriceHistory are selected, turns off after the click, and then
        // Disconnect is enabled.
        List<JTree> trees = findComponents(panel, JTree.class);
        JButton connect = (JButton) findButton(panel, "Connect");
        onEdt(() -> {
            select(trees.get(0), "GetHistory");
            select(trees.get(1), "GetPriceHistory");
        });
        assertTrue(connect.isEnabled());
        onEdt(() -> connect.doClick());
        assertFalse(connect.isEnabled());
        assertTrue(findButton(panel, "Disconnect").isEnabled());

        // The operation object is fetched before the transfer so the test can check that it is
        // reused. Afterwards the same object answers to GetPriceHistory with the new binding name,
        // action and request name, and the list reads GetQuote, GetPriceHistory in that order.
        WsdlOperation history = iface.getOperationByName("GetHistory");
        pairs.transferOperations(iface, true);
        assertEquals(List.of("GetQuote", "GetPriceHistory"), iface.getOperationList().stream().map(WsdlOperation::getName).toList());
        assertSame(history, iface.getOperationByName("GetPriceHistory"));
        assertEquals("GetPriceHistory", history.getBindingOperationName());
        assertEquals("urn:GetPriceHistory", history.getAction());
        assertEquals("History", history.getRequestAt(0).getName());
    }

    @Test
    void transferAddsUnpairedNewOperationsWithARequestAndDeletesUnpairedOldOnes() {
        OperationPairs pairs = data.getOperationPairs();
        pairs.storeOperations(iface, data.getBinding());
        WsdlOperation history = iface.getOperationByName("GetHistory");
        // Without a manual connect, storeOperations leaves GetHistory with no destination.
        assertNull(pairs.getDestination(history));

        // The transfer deletes the unpaired old GetHistory. It adds GetPriceHistory as a new
        // operation with one request whose content mentions that name.
        pairs.transferOperations(iface, true);

        assertNull(iface.getOperationByName("GetHistory"));
        WsdlOperation added = iface.getOperationByName("GetPriceHistory");
        assertEquals(1, added.getRequestCount());
        assertTrue(added.getRequestAt(0).getRequestContent().contains("GetPriceHistory"));
    }

    @Test
    void connectBreaksTheEarlierPairsOfBothAndDisconnectRefusesOperationsThatAreNoPair() {
        OperationPairs pairs = data.getOperationPairs();
        pairs.storeOperations(iface, data.getBinding());
        WsdlOperation quote = iface.getOperationByName("GetQuote");
        WsdlOperation history = iface.getOperationByName("GetHistory");
        // newQuote comes from the pair storeOperations gave GetQuote. newHistory is looked up on
        // the binding by name, with null input and output names.
        BindingOperation newQuote = pairs.getDestination(quote);
        BindingOperation newHistory = data.getBinding().getBindingOperation("GetPriceHistory", null, null);

        // Connecting GetHistory to GetQuote's destination breaks GetQuote's pair: GetQuote loses
        // its destination and the new operation's source becomes GetHistory.
        pairs.connect(history, newQuote);

        assertNull(pairs.getDestination(quote));
        assertSame(history, pairs.getSource(newQuote));
        // quote and newHistory are not a pair, so disconnect throws IllegalStateException and
        // GetHistory's new pair stays in place.
        assertThrows(IllegalStateException.class, () -> pairs.disconnect(quote, newHistory));
        assertSame(newQuote, pairs.getDestination(history));
    }

    @Test
    void unpairedOperationsAndTheirRootAreColouredBySide() {
        OperationPairs pairs = data.getOperationPairs();
        pairs.storeOperations(iface, data.getBinding());
        // The tree is never shown; it only serves as the host argument of the renderer call.
        JTree tree = new JTree();
        // true builds the old-side renderer and false the new side. The old side shows the root,
        // which holds the pairs object, as NO_DESTINATION with the text "Operations", and shows
        // the paired GetQuote as OK. The new side shows the unpaired GetPriceHistory as NO_SOURCE
        // under its own name.
        OperationPairTreeRenderer oldSide = new OperationPairTreeRenderer(pairs, true);
        OperationPairTreeRenderer newSide = new OperationPairTreeRenderer(pairs, false);

        assertEquals(RefactorColors.NO_DESTINATION, render(oldSide, tree, pairs).getForeground());
        assertEquals("Operations", render(oldSide, tree, pairs).getText());
        assertEquals(RefactorColors.OK, render(oldSide, tree, iface.getOperationByName("GetQuote")).getForeground());
        JLabel newOperation = render(newSide, tree, data.getBinding().getBindingOperation("GetPriceHistory", null, null));
        assertEquals(RefactorColors.NO_SOURCE, newOperation.getForeground());
        assertEquals("GetPriceHistory", newOperation.getText());
    }

    /**
     * Renders the value inside a fresh node as an unselected, collapsed leaf at row 0 without
     * focus, and casts the result to JLabel.
     */
    private static JLabel render(OperationPairTreeRenderer renderer, JTree tree, Object value) {
        return (JLabel) renderer.getTreeCellRendererComponent(tree, new DefaultMutableTreeNode(value), false, false, true, 0, false);
    }

    /**
     * Selects a top-level child whose operation name matches the given name. New-side nodes hold a
     * BindingOperation and old-side nodes a WsdlOperation, and any other user object fails the
     * cast. If nothing matches, the selection is left as it was; if several match, the last one
     * wins, because setSelectionPath replaces the selection.
     */
    private static void select(JTree tree, String operation) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
            Object value = node.getUserObject();
            String name = value instanceof BindingOperation binding ? binding.getName() : ((WsdlOperation) value).getName();
            if (name.equals(operation)) {
                tree.setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }
}
