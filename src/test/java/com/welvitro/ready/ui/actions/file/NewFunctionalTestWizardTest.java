/*
 * Drives the New Functional Test wizard end to end from its three starting options: REST URLs, an
 * imported OpenAPI definition, and an API already in the workspace. Each test builds the wizard
 * through QuickCreateFunctionalTestAction, shows it with later and waits for its window. It then
 * steps forward with the Next or Create test button, choosing cards and combo items on the EDT.
 * Results are checked in the workspace model: the project, suite, test cases and steps that were
 * created, the assertion items left in the wizard context, and the first card of the Confirmation
 * dialog. Two tests start the generated tests from that dialog and poll TestHistoryStore, and the
 * last one also compares the transaction log.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.CommonAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.HTTPValidStatusCodesItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.ResponseSLAAssertionItem;
import com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions.SwaggerComplianceAssertionItem;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.db.TestHistoryStore;
import com.welvitro.ready.history.RecordedTestRun;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.components.designkit.optioncard.SBOptionCard;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.transactionLogLines;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The New Functional Test wizards of the File menu, from their option to the generated tests and the confirmation
 * that follows them.
 */
class NewFunctionalTestWizardTest {
    /**
     * A minimal OpenAPI 3 document with three operations on two paths; the definition test expects
     * one test case per operation, which makes three, each with a single step.
     */
    private static final String OPENAPI = """
            openapi: 3.0.1
            info: {title: Orders, version: 1.0.0}
            servers: [{url: 'http://localhost:9090/v1'}]
            paths:
              /orders:
                get: {operationId: listOrders}
                post: {operationId: addOrder}
              /orders/{id}:
                get:
                  operationId: getOrder
                  parameters:
                    - {name: id, in: path, required: true, schema: {type: string}}
            """;

    /**
     * JUnit gives each test a fresh temporary directory, which holds the definition file and its
     * missing sibling.
     */
    @TempDir
    Path dir;

    /**
     * The wizard is shown with later so the calling thread can wait until a window titled New
     * Functional Test appears; the dialog is then returned for stepping.
     */
    private static WizardDialog showWizard(String option, Map<String, Object> context) throws InterruptedException {
        WizardDialog dialog = onEdt(() -> new QuickCreateFunctionalTestAction().getWizardDialog(option, context));
        later(() -> dialog.setVisible(true));
        waitForDialog("New Functional Test");
        return dialog;
    }

    /**
     * The forward button reads Next on inner steps and Create test on the last one, so either
     * label matches; orElseThrow fails the test if neither is found.
     */
    private static AbstractButton nextButton(WizardDialog dialog) {
        return findComponents(dialog.getContentPane(), AbstractButton.class).stream()
                .filter(button -> "Next".equals(button.getText()) || "Create test".equals(button.getText()))
                .findFirst().orElseThrow();
    }

    /**
     * For clicks that open no dialog only: doClick runs on the EDT and the step change has
     * happened when onEdt returns, while a click that shows a message box is queued with later
     * instead, as in the missing-definition check.
     */
    private static void next(WizardDialog dialog) {
        onEdt(() -> nextButton(dialog).doClick());
    }

    /**
     * A card is matched by any JLabel inside it whose text equals the title exactly, and the
     * synthetic click is dispatched straight to that card.
     */
    private static void clickCard(Container step, String title) {
        onEdt(() -> {
            SBOptionCard card = findComponents(step, SBOptionCard.class).stream()
                    .filter(c -> findComponents(c, JLabel.class).stream().anyMatch(label -> title.equals(label.getText())))
                    .findFirst().orElseThrow();
            card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
    }

    /**
     * The title of the first option card of the confirmation that follows the wizard, which is then closed.
     */
    private static String closeConfirmation() throws InterruptedException {
        JDialog confirmation = waitForDialog("Confirmation");
        return onEdt(() -> {
            // The first label of the first card is that card's title; it is read before dispose,
            // while the component tree still exists.
            String firstCard = findComponents(findComponents(confirmation.getContentPane(), SBOptionCard.class).getFirst(),
                    JLabel.class).getFirst().getText();
            confirmation.dispose();
            return firstCard;
        });
    }

    /**
     * Clicks the confirmation's first option card, its Run card.
     */
    private static void run() throws InterruptedException {
        JDialog confirmation = waitForDialog("Confirmation");
        onEdt(() -> {
            // Clicking the card, rather than disposing the dialog, is what makes the confirmation
            // start its run.
            SBOptionCard card = findComponents(confirmation.getContentPane(), SBOptionCard.class).getFirst();
            card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false));
        });
    }

    private static List<RecordedTestRun> waitForRuns(ModelItem item) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, until the history holds a run for
        // the item; after that it returns whatever is there, possibly an empty list, and leaves
        // the failure to the caller's assertions.
        for (int i = 0; i < 100 && TestHistoryStore.getInstance().getRuns(item).isEmpty(); i++) {
            Thread.sleep(100);
        }
        return TestHistoryStore.getInstance().getRuns(item);
    }

    private static Project lastProject() {
        // The URL test treats the last project in the workspace list as the one the wizard just
        // created.
        List<? extends Project> projects = ApplicationEnvironment.getWorkspace().getProjectList();
        return projects.getLast();
    }

    @Test
    void urlsBecomeOneTestCaseOfANewProjectWhoseRunTheConfirmationStartsAndTheHistoryKeeps() throws InterruptedException {
        app();
        WizardDialog dialog = showWizard(QuickCreateFunctionalTestAction.REST_URL_OPTION, null);
        WizardStepPanel urls = dialog.getCurrentStep();
        onEdt(() -> {
            // Add URL adds a second row, so there are two fields named Url: the first gets a full
            // URL, the second one without a scheme, and the second combo box is set to POST.
            findComponents(urls, AbstractButton.class).stream().filter(b -> "Add URL".equals(b.getText())).findFirst()
                    .orElseThrow().doClick();
            List<JTextField> fields = findComponents(urls, JTextField.class).stream()
                    .filter(field -> "Url".equals(field.getName())).toList();
            fields.get(0).setText("http://localhost:9191/shop/orders");
            fields.get(1).setText("localhost:9191/shop/customers");
            findComponents(urls, JComboBox.class).get(1).setSelectedItem(HttpMethod.POST);
        });
        // Leaves the URL step; the two steps after it are passed with their defaults.
        next(dialog);
        // a new project, as the project step offers first
        next(dialog);
        // the assertions of an endpoint: status codes and SLA
        next(dialog);
        // The wizard context maps to Object, so the assertion list needs an unchecked cast; only
        // the classes of its items and their order are compared.
        assertEquals(List.of(HTTPValidStatusCodesItem.class, ResponseSLAAssertionItem.class),
                ((List<CommonAssertionItem>) onEdt(() -> dialog.getContext().get(WizardStepPanel.ASSERTIONS_CONTEXT_KEY)))
                        .stream().map(Object::getClass).toList());
        WizardStepPanel generator = dialog.getCurrentStep();
        // Single Test Case puts both URLs into one test case, so the next click finishes the
        // wizard with two steps.
        clickCard(generator, "Single Test Case");
        next(dialog);

        assertTrue(dialog.isFinished());
        WsdlProject project = (WsdlProject) lastProject();
        // Only the prefix of the new project's name is fixed by the test.
        assertTrue(project.getName().startsWith("REST Project"));
        WsdlTestSuite suite = project.getTestSuiteList().getFirst();
        assertEquals(1, suite.getTestCaseCount());
        WsdlTestCase testCase = suite.getTestCaseAt(0);
        assertEquals("Test Case", testCase.getName());
        // Steps are named by their order, one for each URL row.
        assertEquals(List.of("Request 1", "Request 2"), testCase.getTestStepList().stream().map(s -> s.getName()).toList());

        // the single test case's confirmation runs it in its editor, whose run the test history records
        JDialog confirmation = waitForDialog("Confirmation");
        assertEquals("Run Test Case", onEdt(() -> findComponents(findComponents(confirmation.getContentPane(),
                SBOptionCard.class).getFirst(), JLabel.class).getFirst().getText()));
        run();
        List<RecordedTestRun> runs = waitForRuns(testCase);
        assertEquals(1, runs.size());
        // nothing listens at the URLs: the first request fails and ends the run
        assertEquals(1, runs.getFirst().stepResults().size());
        // Only the start of the step line and of the run result is compared, and each full text is
        // passed as the assertion message so a mismatch shows what was recorded.
        assertTrue(runs.getFirst().stepResults().getFirst().startsWith("1. Request 1 - FAILED"),
                runs.getFirst().stepResults().getFirst());
        assertTrue(runs.getFirst().result().startsWith("Test Case [Test Case] failed"), runs.getFirst().result());
        // The same run must also be listed under the project, so the project history includes the
        // runs of its test cases.
        assertEquals(runs, TestHistoryStore.getInstance().getProjectRuns(project));
        onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
    }

    @Test
    void definitionTestsGoIntoTheChosenProjectOneTestCaseARequest() throws Exception {
        app();
        Path definition = Files.writeString(dir.resolve("orders.yaml"), OPENAPI);
        // The target is created before the count is taken, so the count includes it and must be
        // the same again once the wizard is done.
        WsdlProject target = onEdt(() -> ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Wizard target", null));
        int projects = ApplicationEnvironment.getWorkspace().getProjectCount();
        WizardDialog dialog = showWizard(QuickCreateFunctionalTestAction.DEFINITION_OPTION, null);
        WizardStepPanel importStep = dialog.getCurrentStep();

        // a definition that is not there keeps the wizard on its first step
        onEdt(() -> findComponents(importStep, JTextField.class).getFirst().setText(dir.resolve("missing.yaml").toString()));
        // This click is queued with later because it opens an Error message dialog, which
        // closeMessageDialog waits for and closes.
        later(() -> nextButton(dialog).doClick());
        assertTrue(closeMessageDialog("Error").startsWith("Unable to import the definition"));
        // After the error the wizard stays on the import step, and the failed import has added no
        // project.
        assertEquals(importStep, dialog.getCurrentStep());
        assertEquals(projects, ApplicationEnvironment.getWorkspace().getProjectCount());

        onEdt(() -> findComponents(importStep, JTextField.class).getFirst().setText(definition.toString()));
        next(dialog);
        // the endpoint step is for GraphQL only; the project step offers the open projects but the imported one
        WizardStepPanel projectStep = dialog.getCurrentStep();
        onEdt(() -> {
            JComboBox<?> combo = findComponents(projectStep, JComboBox.class).getFirst();
            // By now the import has added one project, so the workspace holds one more than the
            // count taken at the start.
            assertEquals(projects + 1, ApplicationEnvironment.getWorkspace().getProjectCount());
            // a new project and each project that was there before
            assertEquals(projects + 1, combo.getItemCount());
            combo.setSelectedItem(target);
        });
        // These two clicks pass the project step and the assertion step.
        next(dialog);
        next(dialog);
        List<CommonAssertionItem> assertions = onEdt(() ->
                (List<CommonAssertionItem>) dialog.getContext().get(WizardStepPanel.ASSERTIONS_CONTEXT_KEY));
        // A definition adds a Swagger compliance item between the status-code and SLA items, which
        // the URL flow does not have.
        assertEquals(List.of(HTTPValidStatusCodesItem.class, SwaggerComplianceAssertionItem.class, ResponseSLAAssertionItem.class),
                assertions.stream().map(Object::getClass).toList());
        // Multiple Test Cases gives each operation its own test case.
        clickCard(dialog.getCurrentStep(), "Multiple Test Cases");
        next(dialog);

        assertEquals("Run Test Suite", closeConfirmation());
        // The imported project is gone again and the tests are in the chosen target: one REST
        // service named after the definition's title, and one suite named after the target
        // project.
        assertEquals(projects, ApplicationEnvironment.getWorkspace().getProjectCount());
        RestServiceEx service = (RestServiceEx) target.getInterfaceList().getFirst();
        assertEquals("Orders", service.getName());
        WsdlTestSuite suite = target.getTestSuiteList().getFirst();
        assertEquals("Wizard target Test Suite", suite.getName());
        assertEquals(3, suite.getTestCaseCount());
        // Three operations in the definition give three test cases, each holding one request step.
        assertTrue(suite.getTestCaseList().stream().allMatch(testCase -> testCase.getTestStepCount() == 1));
        onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(target));
    }

    /**
     * The path to the item's node in the tree, searched depth-first.
     */
    private static TreePath pathTo(TreeModel model, Object node, TreePath path, ModelItem item) {
        // A node matches when it is a tree node wrapping this exact model item, compared by
        // identity; node itself is tested first, and the path passed in must already end at node.
        if (node instanceof SoapUITreeNode treeNode && treeNode.getModelItem() == item) {
            return path;
        }
        // Children are searched in model order, so the first match in depth-first order wins; null
        // means the item is not under node.
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            TreePath found = pathTo(model, child, path.pathByAddingChild(child), item);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void anExistingApiWithOneRequestSkipsTheGroupingStep() throws Exception {
        app();
        // Port 0 lets the system pick a free port on the loopback address, which is read back to
        // build the endpoint; no handler is registered on the server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        String endpoint = "http://localhost:" + server.getAddress().getPort();
        // The project and its REST interface are built on the EDT; the endpoint is added to the
        // service only, and the request gets none of its own.
        WsdlProject project = onEdt(() -> ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Existing API", null));
        RestServiceEx service = onEdt(() -> {
            RestServiceEx rest = (RestServiceEx) project.addNewInterface("Catalogue", "rest");
            rest.addEndpoint(endpoint);
            rest.addNewResource("Items", "/items").addNewMethod("List").addNewRequest("Request 1");
            return rest;
        });
        WizardDialog dialog = showWizard(QuickCreateFunctionalTestAction.EXISTING_API, null);
        onEdt(() -> {
            JTree tree = findComponents(dialog.getCurrentStep(), JTree.class).getFirst();
            // With nothing selected the step must not allow proceeding; the search for the
            // service's node starts at the root, with a path holding only the root.
            assertFalse(dialog.getCurrentStep().isReadyToProceed());
            tree.setSelectionPath(pathTo(tree.getModel(), tree.getModel().getRoot(), new TreePath(tree.getModel().getRoot()), service));
        });
        next(dialog);

        // the grouping step was skipped, so the wizard ended with the API's one request in a test case
        assertTrue(dialog.isFinished());
        WsdlTestSuite suite = project.getTestSuiteList().getFirst();
        // The single test case is named after the resource and the request.
        assertEquals(List.of("Items-Request 1 Test Case"), suite.getTestCaseList().stream().map(t -> t.getName()).toList());
        // its step goes to the API's endpoint, though the API's request has none of its own
        assertEquals(endpoint, ((RestTestRequestStep) suite.getTestCaseList().getFirst().getTestStepAt(0))
                .getTestRequest().getEndpoint());

        // the confirmation runs the suite and shows its transaction log, which the run ended before it opened
        JDialog confirmation = waitForDialog("Confirmation");
        assertEquals("Run Test Suite", onEdt(() -> findComponents(findComponents(confirmation.getContentPane(),
                SBOptionCard.class).getFirst(), JLabel.class).getFirst().getText()));
        run();
        // The history is polled for the suite here, because this confirmation runs the whole
        // suite.
        List<RecordedTestRun> runs = waitForRuns(suite);
        assertEquals(1, runs.size());
        String lastLine = null;
        // Polls the suite editor's transaction log up to 50 times at 100 ms until its last line
        // equals the recorded run's result; lastLine stays null while the log is empty.
        for (int i = 0; i < 50 && !runs.getFirst().result().equals(lastLine); i++) {
            Thread.sleep(100);
            lastLine = onEdt(() -> {
                List<String> lines = transactionLogLines(
                        ApplicationEnvironment.getDesktop().getDesktopPanel(suite).getComponent());
                return lines.isEmpty() ? null : lines.getLast();
            });
        }
        assertEquals(runs.getFirst().result(), lastLine);
        onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        // stop(0) closes the server at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
