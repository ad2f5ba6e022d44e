/*
 * Tests that Smart Assertion rules built in the configuration dialog are saved and then judged
 * against the watched property. The test imports a project whose Check step watches Order's Json
 * property, opens the dialog through Configure and sets rules in the JSON tree model. It saves,
 * then runs the step once with the original JSON and once with changed JSON. As the asserts show,
 * model column 1 is the operator, 2 the expected value, 4 the current value and 5 the enabled
 * flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.support;

import com.eviware.soapui.assertion.datametadata.DataAndMetadataOperator;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataJsonContentTree;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.support.dataandmetadata.DataAndMetadataJsonTreeModel;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SmartAssertionDialogTest {
    /**
     * The quotes are written as &quot; because the JSON sits inside an XML attribute; customer and
     * price are filled in with formatted.
     */
    private static final String ORDER = "{&quot;customer&quot;: &quot;%s&quot;, &quot;paid&quot;: true, "
            + "&quot;items&quot;: [{&quot;price&quot;: %s}]}";
    /**
     * Embeds the JSON {"customer": "Ann", "paid": true, "items": [{"price": 2.5}]} as Order's Json
     * property, with one Smart Assertion entry on it in Check.
     */
    private static final String PROJECT = "<con:soapui-project xmlns:con='http://eviware.com/soapui/config' name='Smart'>"
            + "<con:testSuite name='Suite'><con:testCase name='Case'>"
            + "<con:testStep type='properties' name='Order' id='order'><con:property name='Json' value='"
            + ORDER.formatted("Ann", "2.5") + "'/></con:testStep>"
            + "<con:testStep type='assertionteststep' name='Check'><con:config>"
            + "<con:entry sourceId='order' propertyName='Json'><con:assertion type='Smart Assertion' name='Smart'/>"
            + "</con:entry></con:config></con:testStep>"
            + "</con:testCase></con:testSuite></con:soapui-project>";
    @TempDir
    Path dir;
    private WsdlProject project;

    @AfterEach
    void removeProject() {
        ApplicationEnvironment.getWorkspace().removeProject(project);
    }

    /**
     * Finds a node by its JSON path, such as $['items'][0]['price'].
     */
    private static JsonTreeNode node(DataAndMetadataJsonTreeModel model, String path) {
        return find(model.getRootNode(), path);
    }

    /**
     * Searches depth-first and returns the first match in child order, or null if the subtree has
     * no node with that path.
     */
    private static JsonTreeNode find(JsonTreeNode node, String path) {
        if (node.getJsonPath().equals(path)) {
            return node;
        }
        return node.getChildren().stream().map(child -> find(child, path)).filter(found -> found != null)
                .findFirst().orElse(null);
    }

    @Test
    void rulesMadeFromTheReceivedMessageAreSavedAndChecked() throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("smart.xml"), PROJECT);
        project = (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
        AssertionTestStep step = (AssertionTestStep) project.getTestSuiteList().get(0).getTestCaseList().get(0)
                .getTestStepByName("Check");
        ReadyApiTestApp.select(step);
        AssertionTestStepDesktopPanel panel = onEdt(() -> (AssertionTestStepDesktopPanel) ApplicationEnvironment
                .getDesktop().getDesktopPanel(step));
        onEdt(() -> findComponents(panel, JTable.class).get(0).setRowSelectionInterval(0, 0));
        // Configure returns when the dialog is closed and the saved rules have checked the property again.
        CountDownLatch configured = new CountDownLatch(1);
        // countDown runs only after doClick returns, so the await below proves the dialog has
        // closed.
        later(() -> {
            findButton(panel, "Configure").doClick();
            configured.countDown();
        });
        JDialog dialog = waitForDialog("Smart Assertion");

        onEdt(() -> {
            DataAndMetadataJsonTreeModel model = findComponents(dialog, DataAndMetadataJsonContentTree.class).get(0)
                    .getTreeTableModel();
            JsonTreeNode customer = node(model, "$['customer']");
            // Every leaf starts as an enabled rule without operator; its current value shows in column 4.
            assertEquals(true, model.getValueAt(customer, 5));
            assertEquals("Ann", model.getValueAt(customer, 4));
            model.setValueAt(DataAndMetadataOperator.EQUALS, customer, 1);
            model.setValueAt("Ann", customer, 2);
            // "<" reads "current < expected" in the table: the price must stay below 3.
            JsonTreeNode price = node(model, "$['items'][0]['price']");
            model.setValueAt(DataAndMetadataOperator.LESS_THAN, price, 1);
            model.setValueAt("3", price, 2);
            assertEquals(DataAndMetadataOperator.LESS_THAN, model.getValueAt(price, 1));
            // Choosing the data-type check fills the expected value with the current value's type:
            // Boolean for true.
            model.setValueAt(DataAndMetadataOperator.IS_DATA_TYPE, node(model, "$['paid']"), 1);
            assertEquals("Boolean", model.getValueAt(node(model, "$['paid']"), 2));
            findButton(dialog, "Save").doClick();
        });

        // Waits up to 5 s for the Configure click to finish after Save.
        assertTrue(configured.await(5, TimeUnit.SECONDS));
        // The original data passes all three rules: Ann equals Ann, 2.5 < 3, and true is a
        // Boolean.
        assertEquals(TestStepResult.TestStepStatus.OK, step.run(null, null).getStatus());
        // Each rule now fails: Bob is not Ann, "yes" is a string, and 5 is not below 3.
        step.getTestCase().getTestStepByName("Order").setPropertyValue("Json",
                "{\"customer\": \"Bob\", \"paid\": \"yes\", \"items\": [{\"price\": 5}]}");
        TestStepResult result = step.run(null, null);
        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        // One message per broken rule, in the order customer, paid, price.
        assertEquals(3, result.getMessages().length);
        assertTrue(result.getMessages()[0].contains("current value was [Bob]"));
        assertTrue(result.getMessages()[1].contains("[paid] is data type"));
        // The failure states the rule as the table shows it.
        assertTrue(result.getMessages()[2].contains("[price] < 3 failed, current value was [5]"));
    }
}
