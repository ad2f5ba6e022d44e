/*
 * Tests interface refactoring to a new WSDL definition in two ways. The first goes through the
 * popup menu and the wizard. The second calls RefactorInterfaceAction.createRefactoringData and
 * RefactoringData.apply directly. The fixture writes two versions of a WSDL file into the
 * temporary folder, and connect and select pair old and new items by clicking in the wizard's
 * showing trees. The first test expects a path to a nonexistent file to be refused with an error,
 * and renamed operations and elements to reach the existing requests. The second expects a renamed
 * operation to reach test steps, mock response steps and mock services.
 */
package com.eviware.soapui.impl.wsdl.actions.iface;

import static com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture.NEW_QUOTE;
import static com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture.OLD_QUOTE;
import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.popupItem;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.refactoring.RefactoringData;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RefactorInterfaceActionTest {
    @TempDir
    Path dir;

    @Test
    void refactorsAWsdlInterfaceFromItsPopupMenuAfterRefusingADefinitionThatIsNotThere() throws Exception {
        ReadyApiTestApp.app();
        // The project and interface are built on the event thread.
        WsdlProject project = onEdt(() -> (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Stock refactoring"));
        WsdlInterface iface = onEdt(() -> WsdlRefactoringFixture.createInterface(project,
                WsdlRefactoringFixture.writeWsdl(dir.resolve("v1.wsdl"), OLD_QUOTE, "GetHistory")));
        // The old definition has GetHistory and the new one GetPriceHistory; GetQuote is expected
        // to remain in the operation list after refactoring.
        Path newWsdl = WsdlRefactoringFixture.writeWsdl(dir.resolve("v2.wsdl"), NEW_QUOTE, "GetPriceHistory");

        JMenuItem item = popupItem(iface, "Refactor Definition");
        // The click runs later because it opens a dialog that this thread then fills in.
        later(item::doClick);
        // A path that was never written is expected to produce an error message, after which the
        // definition dialog appears again for the real path.
        enterDefinition(dir.resolve("missing.wsdl").toString());
        assertTrue(closeMessageDialog("Error").startsWith("The new definition can't be read"));
        enterDefinition(newWsdl.toString());

        JDialog wizard = waitForDialog("Refactor Definition");
        onEdt(() -> {
            // The first step pairs the operations and the second pairs the symbol element with
            // ticker; each Next changes which trees are showing, and connect depends on that.
            connect(wizard, "GetHistory", "GetPriceHistory");
            findButton(wizard.getContentPane(), "Next").doClick();
            connect(wizard, "symbol", "ticker");
            findButton(wizard.getContentPane(), "Next").doClick();
            findButton(wizard.getContentPane(), "Apply").doClick();
        });

        assertEquals(List.of("GetQuote", "GetPriceHistory"), iface.getOperationList().stream().map(WsdlOperation::getName).toList());
        // The old request's value ACME is expected to now sit in the renamed ticker element.
        assertTrue(iface.getOperationByName("GetQuote").getRequestAt(0).getRequestContent().contains("<ticker>ACME</ticker>"));
        assertTrue(iface.getOperationByName("GetPriceHistory").getRequestAt(0).getRequestContent().contains("<GetPriceHistory"));
        // After Apply the interface is expected to point at the new definition file.
        assertEquals(newWsdl.toString(), iface.getDefinition());
        onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
    }

    @Test
    void aRenamedOperationIsCarriedToTheStepsAndVirtualServicesThatCallIt() throws Exception {
        ReadyApiTestApp.app();
        // The example is copied into the temporary folder, so the import and refactoring work on
        // the copy.
        Path projectFile = Files.copy(Path.of("examples/calculator-project.xml"), dir.resolve("calculator.xml"));
        WsdlProject project = onEdt(() -> (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(projectFile.toString()));
        WsdlInterface iface = (WsdlInterface) project.getInterfaceByName("CalculatorSoap");
        // The interface's definition is pointed at a new v1 that has Add, and v2 renames Add to
        // Sum.
        iface.getConfig().setDefinitionUrl(WsdlRefactoringFixture.writeCalculatorWsdl(dir.resolve("v1.wsdl"), "Add").toString());
        WsdlRefactoringFixture.writeCalculatorWsdl(dir.resolve("v2.wsdl"), "Sum");

        RefactoringData data = onEdt(() -> RefactorInterfaceAction.createRefactoringData(iface, "v2.wsdl"));
        // Add is paired directly with the Sum binding operation, without the wizard.
        data.getOperationPairs().connect(iface.getOperationByName("Add"), data.getBinding().getBindingOperation("Sum", null, null));
        onEdt(() -> data.apply(false));

        WsdlTestSuite suite = project.getTestSuiteList().get(0);
        WsdlTestRequestStep step = (WsdlTestRequestStep) suite.getTestCaseByName("Add").getTestStepAt(0);
        assertTrue(step.getTestRequest().getRequestContent().contains("<Sum "), step.getTestRequest().getRequestContent());
        ReadyApiTestApp.select(step);
        // Opening the renamed step is still expected to give the request editor panel.
        assertInstanceOf(ProWsdlTestRequestDesktopPanel.class, onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(step)));
        assertEquals("Sum", ((WsdlMockResponseTestStep) suite.getTestCaseByName("Answer Add").getTestStepAt(0)).getOperation().getName());
        assertEquals("Sum", project.getMockServiceAt(0).getMockOperationList().get(0).getOperation().getName());
        onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
    }

    private static void enterDefinition(String path) throws InterruptedException {
        JDialog form = waitForDialog("New Definition");
        onEdt(() -> {
            findComponents(form.getContentPane(), JTextField.class).get(0).setText(path);
            findButton(form.getContentPane(), "OK").doClick();
        });
    }

    /**
     * Selects the old and the new node in the shown trees of the wizard's step and presses Connect.
     */
    private static void connect(JDialog wizard, String oldName, String newName) {
        // Trees that are not showing are filtered out; of the showing ones, the first is the old
        // side and the second is the new side.
        List<JTree> trees = findComponents(wizard.getContentPane(), JTree.class).stream().filter(JTree::isShowing).toList();
        select(trees.get(0), oldName);
        select(trees.get(1), newName);
        findComponents(wizard.getContentPane(), javax.swing.JButton.class).stream()
                .filter(button -> button.isShowing() && "Connect".equals(button.getText())).findFirst().orElseThrow().doClick();
    }

    /**
     * Selects each row whose text matches: binding operations and WsdlOperation values by name,
     * other user objects by their string. setSelectionPath replaces the previous selection, so the
     * last matching row wins.
     */
    private static void select(JTree tree, String name) {
        for (int row = 0; row < tree.getRowCount(); row++) {
            TreePath path = tree.getPathForRow(row);
            Object value = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            String text = value instanceof javax.wsdl.BindingOperation operation ? operation.getName() : String.valueOf(value);
            if (name.equals(text) || value instanceof WsdlOperation operation && operation.getName().equals(name)) {
                tree.setSelectionPath(path);
            }
        }
    }
}
