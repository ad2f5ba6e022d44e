/*
 * These tests exercise the desktop panel that a project opens as: its name and description header,
 * its module tabs, the add flyout of the functional tab, its runner buttons and its licence-gated
 * actions. Before each test, an example project is imported into a fresh temporary folder and
 * shown; after each test, it is removed from the workspace. Swing state is read and changed
 * through onEdt. Clicks that lead to a modal dialog go through ReadyApiTestApp.later, so the test
 * thread can then wait for that dialog or close it. Changes that land later are polled with
 * waitUntil. Components are located with find and findAll, which search the component tree depth
 * first.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testcase.JTestStepList;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGroovyScriptTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.RefreshGitButtonMessage;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.soapui.ui.components.popupmenu.PopupMenu;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectOverviewTest {
    /**
     * JUnit gives each test its own folder, so every test imports a fresh copy of the example as
     * overview.xml.
     */
    @TempDir
    Path dir;
    private WsdlProjectPro project;
    private ProjectOverviewPanel overview;

    @BeforeEach
    void openOverview() throws Exception {
        project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("overview.xml"));
        DesktopPanel panel = onEdt(() -> UISupport.showDesktopPanel(project));
        // assertInstanceOf both checks that the project opens as an overview panel and returns it
        // cast to that type.
        overview = assertInstanceOf(ProjectOverviewPanel.class, panel);
    }

    @AfterEach
    void closeProject() {
        // The project is removed so that the next test's import does not meet this one in the
        // workspace.
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    @Test
    void desktopShowsTheOverviewWithApisAndModuleTabs() {
        assertTrue(onEdt(() -> hasLabel(overview, "Pet Store")));
        // The first tabbed pane found depth first is taken to be the module tabs, and its first
        // four titles are compared in order.
        JTabbedPane tabs = find(overview, JTabbedPane.class, tab -> true);
        assertEquals(List.of("Functional Tests", "Security Tests", "Performance Tests", "APIs (Virtual)"),
                onEdt(() -> List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2), tabs.getTitleAt(3))));
        // childName reads the first child under each module tree's root.
        assertEquals("Pet Store API", childName(find(overview, ApisModulePanel.class, p -> true), 0));
        assertEquals("Smoke", childName(find(overview, FunctionalModulePanel.class, p -> true), 0));
        assertTrue(onEdt(() -> hasLabel(find(overview, SecureModulePanel.class, p -> true), "No security tests")));
    }

    @Test
    void editDialogRenamesTheProjectAndRefusesAnEmptyName() throws Exception {
        // Edit opens a modal dialog, so the click is queued while this thread waits for the
        // dialog's title.
        ReadyApiTestApp.later(button(overview, "Edit")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Edit Project Name And Description");
        JTextField name = find(dialog, JTextField.class, field -> true);
        // An empty name must be rejected with an error, and the project name must stay as it was.
        onEdt(() -> name.setText(""));
        ReadyApiTestApp.later(button(dialog, "Save")::doClick);
        assertEquals("The project name cannot be empty", ReadyApiTestApp.closeMessageDialog("Error"));
        assertEquals("Pet Store", project.getName());

        // A valid save shows no message, so filling the fields and pressing Save can happen in a
        // single event-thread call.
        onEdt(() -> {
            name.setText("Pet Shop");
            find(dialog, JTextArea.class, area -> true).setText("Renamed in the overview");
            button(dialog, "Save").doClick();
        });

        assertEquals("Pet Shop", project.getName());
        assertEquals("Renamed in the overview", project.getDescription());
        assertFalse(onEdt(dialog::isShowing));
        // The header must show the new name and the new description once the dialog closes.
        assertTrue(onEdt(() -> hasLabel(overview, "Pet Shop") && hasLabel(overview, "Renamed in the overview")));
    }

    @Test
    void functionalAddFlyoutAddsASuiteACaseAndAStepThatTheTabAndTheNavigatorShow() throws Exception {
        FunctionalModulePanel functional = find(overview, FunctionalModulePanel.class, p -> true);
        Navigator navigator = ApplicationEnvironment.getNavigator();
        // The project node in the navigator is expanded first. JTree gives row -1 for a path that
        // is not visible, so the new suite's row could never appear otherwise.
        onEdt(() -> navigator.getMainTree().expandPath(navigator.getTreePath(project)));
        // The first flyout is built with nothing selected in the functional tree, and its Test
        // Case button must be disabled.
        JPanel flyout = flyout(functional);
        assertFalse(onEdt(button(flyout, "Test Case")::isEnabled));

        ReadyApiTestApp.later(button(flyout, "Test Suite")::doClick);
        answerPrompt("New Test Suite", "Regression");
        // The suite is added after the prompt closes, so the test polls until the project holds 2
        // suites.
        waitUntil(() -> project.getTestSuiteList().size() == 2);

        assertEquals(List.of("Smoke", "Regression"), project.getTestSuiteList().stream().map(ModelItem::getName).toList());
        assertEquals("Regression", childName(functional, 1));
        WsdlTestSuite regression = project.getTestSuiteList().get(1);
        waitUntil(() -> navigator.getMainTree().getRowForPath(navigator.getTreePath(regression)) >= 0);
        assertTrue(onEdt(() -> navigator.getMainTree().getRowForPath(navigator.getTreePath(regression)) >= 0));

        onEdt(() -> functional.getNavigatorTree().setSelectionRow(functional.getNavigatorTree().getRowCount() - 1));
        JPanel nextFlyout = flyout(functional);
        ReadyApiTestApp.later(button(nextFlyout, "Test Case")::doClick);
        answerPrompt("New Test Case", "Checkout");
        waitUntil(() -> !project.getTestSuiteList().get(1).getTestCaseList().isEmpty());
        assertEquals("Checkout", project.getTestSuiteList().get(1).getTestCaseList().get(0).getName());

        onEdt(() -> functional.getNavigatorTree().setSelectionRow(functional.getNavigatorTree().getRowCount() - 1));
        JPanel stepFlyout = flyout(functional);
        ReadyApiTestApp.later(button(stepFlyout, "REST Request")::doClick);
        // The REST Request button opens this modal dialog. The test picks the first method of the
        // first resource, names the step and adds it in a single event-thread call.
        AddRestRequestTestStepDialog dialog = (AddRestRequestTestStepDialog) ReadyApiTestApp
                .waitForDialog("Add REST Request Test Step");
        RestMethod method = ((AbstractRestService) project.getInterfaceList().get(0)).getResourceList().get(0)
                .getRestMethodList().get(0);
        onEdt(() -> {
            dialog.getApisTree().selectItem(method);
            dialog.getStepNameField().setText("Get order");
            button(dialog, "Add Test Step").doClick();
        });
        // The tree must grow to 8 rows, and its last row, index 7, must be the new step.
        waitUntil(() -> functional.getNavigatorTree().getRowCount() == 8);
        assertEquals("Get order", onEdt(() -> String.valueOf(functional.getNavigatorTree().getPathForRow(7).getLastPathComponent())));
        RestTestRequestStep step = (RestTestRequestStep) project.getTestSuiteList().get(1).getTestCaseList().get(0)
                .getTestStepByName("Get order");
        assertEquals(method, step.getRestMethod());
        // The step must get the two assertions from the dialog, both set to "200".
        assertEquals(List.of("Valid HTTP Status Codes", "Response SLA"),
                step.getAssertionList().stream().map(TestAssertion::getName).toList());
        assertEquals("200", ((ValidHttpStatusCodesAssertion) step.getAssertionList().get(0)).getCodes());
        assertEquals("200", ((ResponseSLAAssertion) step.getAssertionList().get(1)).getSLA());
    }

    @Test
    void functionalAddFlyoutClosesOnAClickElsewhere() throws Exception {
        FunctionalModulePanel functional = find(overview, FunctionalModulePanel.class, p -> true);
        AbstractButton add = button(functional, "Add");
        // A raw left click at (5, 5) with a click count of 1 is sent straight to the Add button to
        // open the flyout.
        onEdt(() -> add.dispatchEvent(new MouseEvent(add, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5,
                1, false, MouseEvent.BUTTON1)));
        // The test polls every window until a showing PopupMenu turns up anywhere, then keeps the
        // first one found.
        waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(window -> !findAll(window, PopupMenu.class,
                Component::isShowing).isEmpty()));
        PopupMenu flyout = onEdt(() -> Arrays.stream(Window.getWindows()).flatMap(window -> findAll(window,
                PopupMenu.class, Component::isShowing).stream()).findFirst().orElseThrow());

        JTree tree = functional.getNavigatorTree();
        // A press on the functional tree, outside the flyout, must hide the flyout.
        onEdt(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5,
                5, 1, false, MouseEvent.BUTTON1)));

        assertFalse(onEdt(flyout::isVisible));
    }

    @Test
    void aStepDroppedAtAnotherPlaceInTheTestCaseEditorMovesInTheFunctionalTestsTree() {
        FunctionalModulePanel functional = find(overview, FunctionalModulePanel.class, p -> true);
        WsdlTestCase listPets = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        ProWsdlTestCaseDesktopPanel editor = (ProWsdlTestCaseDesktopPanel) onEdt(() -> UISupport.showDesktopPanel(listPets));
        // The drop in the test case editor moves "Check count" to index 0. The functional tree
        // must follow this and show the step at row 2.
        onEdt(() -> new ProWsdlTestCaseDesktopPanel.ModelItemListDragAndDropable(find(editor, JTestStepList.class,
                list -> true).getTestStepList(), listPets).drop(listPets.getTestStepByName("Check count"), 0));

        assertEquals("Check count", onEdt(() -> String.valueOf(functional.getNavigatorTree().getPathForRow(2).getLastPathComponent())));
    }

    @Test
    void anEmptyTestCaseOpenedFromTheFunctionalTestsTreeTakesAStepFromItsAddTestStepPopup() throws Exception {
        JTree tree = find(overview, FunctionalModulePanel.class, p -> true).getNavigatorTree();
        // emptyRow scans the visible rows for the "Empty" node and gives -1 until it appears. It
        // is only called inside onEdt, both through waitUntil and in the block below.
        WsdlTestCase empty = onEdt(() -> project.getTestSuiteList().get(0).addNewTestCase("Empty"));
        IntSupplier emptyRow = () -> IntStream.range(0, tree.getRowCount())
                .filter(row -> "Empty".equals(String.valueOf(tree.getPathForRow(row).getLastPathComponent())))
                .findFirst().orElse(-1);
        waitUntil(() -> emptyRow.getAsInt() >= 0);
        onEdt(() -> {
            tree.setSelectionRow(emptyRow.getAsInt());
            // A double click (click count 2) on the selected row must make the navigator select
            // that test case, which this thread then waits for.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2,
                    false, MouseEvent.BUTTON1));
        });
        waitUntil(() -> ApplicationEnvironment.getNavigator().getSelectedItem() == empty);

        DesktopPanel editor = onEdt(() -> ApplicationEnvironment.getDesktop().getDesktopPanel(empty));
        // Add Test Step opens a popup menu. MenuSelectionManager's selected path starts with that
        // popup, and its sub-elements are its menu items, which are searched for "Groovy Script".
        onEdt(() -> button((Container) editor.getComponent(), "Add Test Step").doClick());
        onEdt(() -> Arrays.stream(MenuSelectionManager.defaultManager().getSelectedPath()[0].getSubElements())
                .map(JMenuItem.class::cast).filter(item -> "Groovy Script".equals(item.getText())).findFirst()
                .orElseThrow().doClick());
        assertEquals(List.of("Groovy Script"), empty.getTestStepList().stream().map(ModelItem::getName).toList());
    }

    @Test
    void navigateToFunctionalTestsShowsTheOverviewOfTheProjectsFunctionalTests() throws Exception {
        FunctionalModulePanel functional = find(overview, FunctionalModulePanel.class, p -> true);
        onEdt(() -> button(functional, "Navigate to Functional Tests").doClick());
        // Asking for the functional model item's desktop panel must give the overview panel,
        // showing on screen.
        DesktopPanel shown = onEdt(() -> UISupport.showDesktopPanel(project.getFunctionalModelItem()));
        assertInstanceOf(ProjectOverviewPanel.class, shown);
        assertTrue(onEdt(() -> shown.getComponent().isShowing()));
    }

    @Test
    void unlicensedModuleTabsOfferATrialThatTheLicenceServerRefuses() throws Exception {
        LoadUIModulePanel performance = find(overview, LoadUIModulePanel.class, p -> true);
        // Without a licence, Try Pro ends in an information message that says the trial could not
        // be obtained. Add on the same tab ends in the licence error.
        ReadyApiTestApp.later(button(performance, "Try Pro")::doClick);
        assertTrue(ReadyApiTestApp.closeMessageDialog("Information").contains("could not be obtained"));

        ReadyApiTestApp.later(button(performance, "Add")::doClick);
        assertEquals("No valid license is available for this feature!", ReadyApiTestApp.closeMessageDialog("Error"));
    }

    @Test
    void runnerButtonLaunchesTheRunnerForTheSelectedProject() throws Exception {
        // The project is selected in the navigator, because the runner button acts on the selected
        // project.
        ReadyApiTestApp.select(project);
        SecureModulePanel security = find(overview, SecureModulePanel.class, p -> true);
        ReadyApiTestApp.later(button(security, "Launch Test Runner")::doClick);
        assertTrue(ReadyApiTestApp.closeMessageDialog("Information").contains("security test runner"));
    }

    @Test
    void functionalRunnerRunsTheProjectsTestCasesAndReportsEachResult() throws Exception {
        // Step 0 is disabled, step 2 is made to fail its Groovy assertion, and an empty test case
        // is added. The report must therefore start with the failing step of "List pets" and end
        // with a line saying that "Empty" passed.
        WsdlTestCase listPets = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        listPets.getTestStepAt(0).setDisabled(true);
        ((WsdlGroovyScriptTestStep) listPets.getTestStepAt(2)).setScript("assert 1 == 2");
        project.getTestSuiteList().get(0).addNewTestCase("Empty");
        ReadyApiTestApp.select(project);

        ReadyApiTestApp.later(button(find(overview, FunctionalModulePanel.class, p -> true), "Launch Test Runner")::doClick);
        String report = ReadyApiTestApp.closeMessageDialog("Functional Test Runner");
        assertTrue(report.startsWith("Smoke / List pets: failed at [Check count]: Assertion failed"), report);
        assertTrue(report.endsWith("\nSmoke / Empty: passed"), report);
    }

    @Test
    void gitButtonAsksBeforeMakingTheProjectCompositeAndFollowsTheConnectionState() throws Exception {
        // Cancelling the configure dialog must leave the project non-composite.
        ReadyApiTestApp.later(button(overview, "Configure Git")::doClick);
        JDialog dialog = ReadyApiTestApp.waitForDialog("Configure Git");
        onEdt(() -> button(dialog, "Cancel").doClick());
        waitUntil(() -> !dialog.isShowing());
        assertFalse(project.isComposite());

        // Posting true must turn the button into "Disconnect from Git". Posting false must leave
        // no button with that text anywhere in the overview.
        EventBus.getEventBus().post(new RefreshGitButtonMessage(true));
        assertEquals("Disconnect from Git", onEdt(() -> button(overview, "Disconnect from Git").getText()));
        EventBus.getEventBus().post(new RefreshGitButtonMessage(false));
        assertTrue(onEdt(() -> findAll(overview, AbstractButton.class,
                button -> "Disconnect from Git".equals(button.getText())).isEmpty()));
    }

    @Test
    void mapToZephyrNeedsALicence() throws Exception {
        // The mapping button must stop at the licence error.
        ReadyApiTestApp.later(button(overview, "Map to Zephyr")::doClick);
        assertEquals("No valid license is available for this feature!", ReadyApiTestApp.closeMessageDialog("Error"));
    }

    /**
     * Waits for the prompt with the given title, puts the answer into its first text field and
     * presses OK, all in one event-thread call.
     */
    private static void answerPrompt(String title, String answer) throws InterruptedException {
        JDialog prompt = ReadyApiTestApp.waitForDialog(title);
        onEdt(() -> {
            find(prompt, JTextField.class, field -> true).setText(answer);
            button(prompt, "OK").doClick();
        });
    }

    /**
     * The condition is checked on the event thread up to 100 times, 50 ms apart, so the wait lasts
     * about 5 seconds. When time runs out it returns without failing, and the caller's next
     * assertion reports the problem.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !onEdt(condition::getAsBoolean); i++) {
            Thread.sleep(50);
        }
    }

    /**
     * The flyout's contents are filled into a detached panel, so its buttons can be inspected
     * without showing a popup. Each call builds the contents again from the current tree
     * selection.
     */
    private static JPanel flyout(FunctionalModulePanel functional) {
        return onEdt(() -> {
            JPanel panel = new JPanel();
            functional.fillAddFlyoutMenu(panel);
            return panel;
        });
    }

    /**
     * The node's toString is the text the tree shows, so this gives the label of the root's child
     * at that index.
     */
    private static String childName(ModulePanelTreeBase panel, int index) {
        return onEdt(() -> {
            TreeModel model = panel.getNavigatorTree().getModel();
            return model.getChild(model.getRoot(), index).toString();
        });
    }

    /**
     * Matches the whole label text exactly. It searches Swing components directly, so callers run
     * it inside onEdt.
     */
    private static boolean hasLabel(Container container, String text) {
        return !findAll(container, JLabel.class, label -> text.equals(label.getText())).isEmpty();
    }

    /**
     * AbstractButton also covers menu items and toggle buttons. The first one in depth-first order
     * whose text matches exactly is taken.
     */
    private static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, button -> text.equals(button.getText()));
    }

    /**
     * On the event thread the search runs directly, and from any other thread it is handed to
     * onEdt. This returns the first match in depth-first order and throws AssertionError when
     * nothing matches.
     */
    private static <T> T find(Container container, Class<T> type, Predicate<T> condition) {
        List<T> found = SwingUtilities.isEventDispatchThread() ? findAll(container, type, condition)
                : onEdt(() -> findAll(container, type, condition));
        if (found.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /**
     * The search is depth first and preorder, and the container passed in is never itself a
     * candidate. A matching component that is also a Container is added before its own descendants
     * are searched.
     */
    private static <T> List<T> findAll(Container container, Class<T> type, Predicate<T> condition) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && condition.test(type.cast(component))) {
                found.add(type.cast(component));
            }
            if (component instanceof Container child) {
                found.addAll(findAll(child, type, condition));
            }
        }
        return found;
    }
}
