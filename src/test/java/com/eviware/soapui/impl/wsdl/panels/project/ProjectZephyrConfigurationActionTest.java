/*
 * Covers mapping a project's test cases to Zephyr. It checks the popup action without a licence,
 * entering the Jira and Zephyr settings in Preferences against a seeded ZephyrStandIn, and
 * applying the source and test case mapping panels to store Zephyr project, version, cycle and
 * test ids. Each ZephyrStandIn is closed by try-with-resources when its test ends. RestClient is a
 * shared instance that is configured before the mapping panels are built, either through
 * Preferences or directly. The last test checks RequirementsPanel without a licence.
 */
package com.eviware.soapui.impl.wsdl.panels.project;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.plugins.zephyr.RestClient;
import com.eviware.soapui.plugins.zephyr.standin.ZephyrStandIn;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Container;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectZephyrConfigurationActionTest {

    @Test
    void mapToZephyrFromTheProjectPopupIsRefusedWithoutALicence(@TempDir Path dir) throws Exception {
        // The example project is imported into a temporary folder, and finally removes it from the
        // workspace even when an assertion fails.
        WsdlProjectPro project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("zephyr.xml"));
        try {
            JMenuItem map = ReadyApiTestApp.popupItem(project, "Map to Zephyr");
            ReadyApiTestApp.later(map::doClick);

            // Without a licence the popup action shows this error, and the project stays unmapped.
            assertEquals("No valid license is available for this feature!", ReadyApiTestApp.closeMessageDialog("Error"));
            assertFalse(project.isMappedToZephyr());
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    @Test
    void behindTheLicenceTheMappingReadsZephyrWithThePreferencesSettings() throws Exception {
        ReadyApiTestApp.app();
        try (ZephyrStandIn zephyr = new ZephyrStandIn("tester@example.com", "token", "access", "secret")) {
            // Seeds the project, version, cycle and one execution whose ids the last assertions
            // expect: 10000, 1 and c1 for the project, and test 7 with key SHOP-7.
            zephyr.addProject("10000", "Shop", "Test");
            zephyr.addVersion("10000", "1", "1.0");
            zephyr.addCycle("10000", "1", "c1", "Regression");
            zephyr.addExecution("c1", "e1", "7", "SHOP-7", "List pets");
            ReadyApiTestApp.later(() -> SoapUIPreferencesAction.getInstance().show("Zephyr Squad"));
            JDialog preferences = ReadyApiTestApp.waitForDialog("Preferences");
            Container page = ReadyApiTestApp.onEdt(() ->
                    (Container) ReadyApiTestApp.findComponents(preferences, JTabbedPane.class).get(0).getSelectedComponent());
            List<JTextField> fields = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(page, JTextField.class));
            // The third field first gets a wrong value, so Test Connection fails with a 401. It is
            // then set to the token the ZephyrStandIn was created with, and the second check
            // succeeds.
            List<String> values = List.of(zephyr.getUrl(), "tester@example.com", "wrong", zephyr.getUrl(), "access", "secret");
            ReadyApiTestApp.onEdt(() -> IntStream.range(0, values.size()).forEach(i -> fields.get(i).setText(values.get(i))));
            ReadyApiTestApp.later(ReadyApiTestApp.findButton(page, "Test Connection")::doClick);
            assertEquals("Jira Cloud answered 401", ReadyApiTestApp.closeMessageDialog("Error"));
            ReadyApiTestApp.onEdt(() -> fields.get(2).setText("token"));
            ReadyApiTestApp.later(ReadyApiTestApp.findButton(page, "Test Connection")::doClick);
            ReadyApiTestApp.closeMessageDialog("Information");
            ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findButton(preferences, "OK").doClick());
            // OK on Preferences must leave the shared RestClient configured and valid for the
            // mapping that follows.
            assertTrue(RestClient.getInstance().isConfigured() && RestClient.getInstance().isValidConfiguration());

            WsdlProjectPro project = new WsdlProjectPro(null, "zephyr");
            WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("List pets");
            TestCasesToZephyrMapPanel map = ReadyApiTestApp.onEdt(() -> new TestCasesToZephyrMapPanel(project));
            ZephyrSourcePanel source = ReadyApiTestApp.onEdt(() -> new ZephyrSourcePanel(project, map));
            ReadyApiTestApp.onEdt(() -> {
                List<JComboBox> combos = ReadyApiTestApp.findComponents(source, JComboBox.class);
                combos.get(0).setSelectedItem("Shop");
                combos.get(1).setSelectedItem("1.0");
                combos.get(2).setSelectedItem("Regression");
                JTable tree = ReadyApiTestApp.findComponents(map, JTable.class).get(0);
                // The test combo for table row 2, column 1 exists only in the renderer component,
                // so prepareRenderer is used to reach it. Index 1 selects the seeded test, which
                // is stored as id 7 with the name "SHOP-7 - List pets".
                JComboBox<?> test = ReadyApiTestApp.findComponents((Container) tree.prepareRenderer(tree.getCellRenderer(2, 1), 2, 1), JComboBox.class).get(0);
                test.setSelectedIndex(1);
                // checkFilling must accept the chosen project, version and cycle before both
                // panels apply their changes.
                assertTrue(source.checkFilling());
                source.applyChanges();
                map.applyChanges();
            });
            assertEquals(List.of("10000", "1", "c1"), List.of(project.getZephyrProjectId(), project.getZephyrVersionId(), project.getZephyrCycleId()));
            assertEquals(List.of("7", "SHOP-7 - List pets"), List.of(testCase.getZephyrTestId(), testCase.getZephyrTestName()));
        }
    }

    @Test
    void aStoredZephyrTestOfARowShownBeforeTheTestsLoadStaysMapped() throws Exception {
        ReadyApiTestApp.app();
        try (ZephyrStandIn zephyr = new ZephyrStandIn("tester@example.com", "token", "access", "secret")) {
            // Only an execution is seeded here, and RestClient is configured directly, without the
            // Preferences dialog.
            zephyr.addExecution("c1", "e1", "7", "SHOP-7", "List pets");
            RestClient.getInstance().setJiraCloudRestClient(zephyr.getUrl(), "tester@example.com", "token");
            RestClient.getInstance().setZfjCloudClient("access", "secret", "tester@example.com", zephyr.getUrl());
            WsdlProjectPro project = new WsdlProjectPro(null, "zephyr");
            WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("List pets");
            // The test case already holds Zephyr test id 7 before the panel is built.
            testCase.setZephyrTestId("7");
            TestCasesToZephyrMapPanel map = ReadyApiTestApp.onEdt(() -> new TestCasesToZephyrMapPanel(project));
            ReadyApiTestApp.onEdt(() -> {
                JTable tree = ReadyApiTestApp.findComponents(map, JTable.class).get(0);
                // The row is rendered before setZephyrParameters supplies the cycle, which is the
                // case under test. applyChanges must then keep the stored id 7.
                tree.prepareRenderer(tree.getCellRenderer(2, 1), 2, 1);
                map.setZephyrParameters("10000", "1", "c1");
                map.applyChanges();
            });
            assertEquals("7", testCase.getZephyrTestId());
        }
    }

    @Test
    void requirementsShowOnlyTheLicenceButtonWithoutALicence() {
        ReadyApiTestApp.app();
        RequirementsPanel panel = ReadyApiTestApp.onEdt(() -> new RequirementsPanel(new WsdlProjectPro(null, "req"), null));

        // Without a licence the panel holds a single component, a button labelled Enter License.
        assertEquals(1, panel.getComponentCount());
        assertEquals("Enter License", ((AbstractButton) panel.getComponent(0)).getText());
        panel.release();
    }
}
