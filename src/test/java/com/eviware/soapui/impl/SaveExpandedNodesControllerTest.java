/*
 * Drives the running application to check two things about expanded navigator nodes: they come
 * back when a project is reloaded, and they are pruned once their item is deleted. A project with
 * one suite and one test case is written to a temporary file and imported. Its suite is expanded
 * in the main tree and the project is reloaded. The test then waits for the reloaded suite to show
 * expanded and for the suite's id to appear in the workspace setting. A
 * SaveExpandedNodesController then reads the expand state, and saves it again after the suite is
 * removed.
 */
package com.eviware.soapui.impl;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.Navigator;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SaveExpandedNodesControllerTest {
    /**
     * This is a field rather than a local so that the finally block removes the reloaded project,
     * which replaces the imported one here.
     */
    private WsdlProject project;

    @Test
    void theNavigatorExpandsTheKeptNodesOfAProjectReadAgainAndForgetsDeletedItems(@TempDir Path dir)
            throws Exception {
        // Called before any ApplicationEnvironment lookup below.
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("tree.xml"), "<con:soapui-project xmlns:con="
                + "'http://eviware.com/soapui/config' name='Tree' id='tree-1'><con:testSuite name='Suite' id='suite-1'>"
                + "<con:testCase name='Case' id='case-1'/></con:testSuite></con:soapui-project>");
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        project = (WsdlProject) workspace.importProject(file.toString());
        try {
            WsdlTestSuite suite = project.getTestSuiteList().get(0);
            WsdlTestCase testCase = suite.getTestCaseList().get(0);
            Navigator navigator = ApplicationEnvironment.getNavigator();
            ReadyApiTestApp.select(testCase);
            // The tree is expanded on the event thread, where Swing components are meant to be
            // changed.
            onEdt(() -> navigator.getMainTree().expandPath(navigator.getTreePath(suite)));

            // the project read again from its file shows its suite expanded again
            WsdlProject reloaded = (WsdlProject) onEdt(() -> workspace.reloadProject(project));
            project = reloaded;
            WsdlTestSuite reloadedSuite = reloaded.getTestSuiteList().get(0);
            boolean expanded = false;
            // Polls up to 50 times at 100 ms, about five seconds, because the expansion may come
            // after reloadProject returns.
            for (int i = 0; i < 50 && !expanded; i++) {
                Thread.sleep(100);
                expanded = onEdt(() -> navigator.getMainTree().isExpanded(navigator.getTreePath(reloadedSuite)));
            }
            assertTrue(expanded);
            assertTrue(workspace.getSettings().getString(WorkspaceImpl.EXPANDED_TREE_NODES_SETTING, "")
                    .contains("suite-1"));

            // A fresh controller builds its map with createExpandedNodeMap, and only then is asked
            // for the suite's state.
            SaveExpandedNodesController controller = new SaveExpandedNodesController(workspace);
            controller.createExpandedNodeMap();
            assertTrue(controller.getItemExpandState(reloadedSuite));
            onEdt(() -> reloaded.removeTestSuite(reloadedSuite));
            // Saving after the suite is gone must drop its id from the expanded nodes config.
            controller.saveWorkspaceExpandedNodesConfig();
            assertFalse(workspace.getExpandedTreeNodesConfig().xmlText().contains("suite-1"));
        } finally {
            workspace.removeProject(project);
        }
    }
}
