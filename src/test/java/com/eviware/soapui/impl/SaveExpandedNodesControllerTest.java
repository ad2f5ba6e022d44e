package com.eviware.soapui.impl;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.NavigatorModelItemFilter;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.event.ModelItemDeletionMessage;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SaveExpandedNodesControllerTest {
    private static final NavigatorModelItemFilter ALL = new NavigatorModelItemFilter() {
        @Override
        public boolean accepts(ModelItem modelItem) {
            return true;
        }

        @Override
        public boolean canExclude(Class<? extends ModelItem> modelItemClass) {
            return false;
        }
    };

    @Test
    void theNavigatorsExpandedNodesAreKeptForTheNextStartAndDeletedItemsForgotten(@TempDir Path dir)
            throws Exception {
        ReadyApiTestApp.app();
        Path file = Files.writeString(dir.resolve("tree.xml"), "<con:soapui-project xmlns:con="
                + "'http://eviware.com/soapui/config' name='Tree'><con:testSuite name='Suite' id='suite-1'>"
                + "<con:testCase name='Case' id='case-1'/></con:testSuite></con:soapui-project>");
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        WsdlProject project = (WsdlProject) workspace.importProject(file.toString());
        try {
            WsdlTestSuite suite = project.getTestSuiteList().get(0);
            WsdlTestCase testCase = suite.getTestCaseList().get(0);
            Navigator navigator = ApplicationEnvironment.getNavigator();
            ReadyApiTestApp.select(testCase);
            onEdt(() -> navigator.getMainTree().expandPath(navigator.getTreePath(suite)));

            // a navigator made anew, as at the next start, expands the suite again
            Navigator restarted = onEdt(() -> new Navigator(workspace, ALL, item -> {
            }));
            assertTrue(onEdt(() -> restarted.getMainTree().isExpanded(restarted.getTreePath(suite))));

            onEdt(() -> navigator.getMainTree().collapsePath(navigator.getTreePath(suite)));
            assertFalse(onEdt(() -> new Navigator(workspace, ALL, item -> {
            }).getMainTree().isExpanded(restarted.getTreePath(suite))));

            onEdt(() -> navigator.getMainTree().expandPath(navigator.getTreePath(suite)));
            SaveExpandedNodesController controller = new SaveExpandedNodesController(workspace);
            controller.createExpandedNodeMap();
            assertTrue(controller.getItemExpandState(suite));
            EventBus.getEventBus().post(new ModelItemDeletionMessage(suite));
            assertFalse(controller.getItemExpandState(suite));
        } finally {
            workspace.removeProject(project);
        }
    }
}
