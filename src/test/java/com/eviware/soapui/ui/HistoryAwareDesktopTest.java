/*
 * Tests a desktop that records shown panels in DesktopHistory. Selecting a test case shows a panel
 * made by a PanelBuilder registered for test cases, and Back and Forward move through the entries.
 * Selecting an item again reuses its cached panel, and removing the project drops its entries from
 * the history. Closing a panel removes it from the cache, so showing the item again builds a new
 * one. Each test registers the builder and imports a two-test-case project before selecting
 * anything.
 */
package com.eviware.soapui.ui;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.ui.desktop.DesktopHistory;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.eviware.soapui.ui.support.ModelItemDesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HistoryAwareDesktopTest {
    /**
     * Two empty test cases in one suite give two distinct model items to move between.
     */
    private static final String PROJECT = """
            <con:soapui-project xmlns:con="http://eviware.com/soapui/config" name="History">
              <con:testSuite name="Suite"><con:testCase name="A"/><con:testCase name="B"/></con:testSuite>
            </con:soapui-project>""";

    @Test
    void desktopShowsBuiltPanelsAndGoesBackAndForward(@TempDir Path dir) throws Exception {
        WsdlProject project = importProjectWithTestCasePanels(dir);
        List<WsdlTestCase> testCases = project.getTestSuiteList().get(0).getTestCaseList();

        ReadyApiTestApp.select(testCases.get(0));
        // Kept to check later that the same instance comes back.
        DesktopPanel first = shownPanel();
        ReadyApiTestApp.select(testCases.get(1));
        assertSame(testCases.get(1), shownPanel().getModelItem());

        ReadyApiTestApp.toolbarButton("Back").doClick();
        // Back restores the very panel shown first, not a rebuilt one.
        assertSame(first, shownPanel());
        ReadyApiTestApp.toolbarButton("Forward").doClick();
        assertSame(testCases.get(1), shownPanel().getModelItem());
        ReadyApiTestApp.select(testCases.get(0));
        // Selecting the first test case again reuses the cached panel.
        assertSame(first, shownPanel());

        // Removing the project must purge every history entry of its test cases.
        ApplicationEnvironment.getWorkspace().removeProject(project);
        assertTrue(DesktopHistory.instance().getEntries().stream()
                .noneMatch(entry -> testCases.contains(entry.getModelItem())));
    }

    @Test
    void closedPanelIsBuiltAnewAndLeavesTheCache(@TempDir Path dir) throws Exception {
        WsdlProject project = importProjectWithTestCasePanels(dir);
        WsdlTestCase testCase = project.getTestSuiteList().get(0).getTestCaseList().get(0);
        try {
            ReadyApiTestApp.select(testCase);
            DesktopPanel shown = shownPanel();
            // closeDesktopPanel reports true and the panel leaves the desktop's list.
            assertTrue(onEdt(() -> ApplicationEnvironment.getDesktop().closeDesktopPanel(testCase)));
            assertFalse(onEdt(() -> Arrays.asList(ApplicationEnvironment.getDesktop().getDesktopPanels()).contains(shown)));
            // Showing the test case again yields a different panel instance.
            assertNotSame(shown, onEdt(() -> ApplicationEnvironment.getDesktop().showDesktopPanel(testCase)));
        } finally {
            // Removed in finally so a failed assertion does not leave the project in the shared
            // workspace.
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }

    private static WsdlProject importProjectWithTestCasePanels(Path dir) throws Exception {
        ReadyApiTestApp.app();
        // The builder is registered before the import, so test-case panels come from
        // TestCasePanelBuilder.
        ReadyApiTestApp.injector().getInstance(ReadyApiPanelBuilderRegistry.class)
                .register(WsdlTestCase.class, new TestCasePanelBuilder());
        Path file = Files.writeString(dir.resolve("history.xml"), PROJECT);
        return (WsdlProject) ApplicationEnvironment.getWorkspace().importProject(file.toString());
    }

    private static DesktopPanel shownPanel() {
        // Returns null when the current history entry has no model item, otherwise the desktop's
        // panel for that item.
        return onEdt(() -> DesktopHistory.instance().getCurrentEntry().getModelItem() == null ? null
                : ApplicationEnvironment.getDesktop().getDesktopPanel(DesktopHistory.instance().getCurrentEntry().getModelItem()));
    }

    /**
     * Each build returns a new ModelItemDesktopPanel, so identity checks can tell a cached panel
     * from a rebuilt one.
     */
    private static class TestCasePanelBuilder implements PanelBuilder<WsdlTestCase> {
        @Override
        public boolean hasDesktopPanel() {
            return true;
        }

        @Override
        public DesktopPanel buildDesktopPanel(WsdlTestCase testCase) {
            return new ModelItemDesktopPanel<>(testCase);
        }
    }
}
