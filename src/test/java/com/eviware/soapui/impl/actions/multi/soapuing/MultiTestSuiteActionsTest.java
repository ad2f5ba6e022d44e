/*
 * Checks, in the running application, which multi-item actions the registry offers for a selection
 * of test suites and what the clone dialog shows. Two projects are created and two suites are
 * added to the first. The registry is asked for actions on a mixed selection and on the suites
 * alone. The clone action is then performed and its modal dialog is found by title. Its table and
 * its target project list are checked and changed on the event thread. The dialog is closed
 * without cloning, so the target project stays empty. Both projects are removed in the finally
 * block even when an assertion fails.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MultiTestSuiteActionsTest {
    @Test
    void cloningSelectedSuitesListsThemAndTheirTargetProject() throws InterruptedException {
        ReadyApiTestApp.app();
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        WsdlProject source = onEdt(() -> workspace.createProject("Suites to clone", null));
        WsdlProject target = onEdt(() -> workspace.createProject("Clone target", null));
        try {
            WsdlTestSuite first = onEdt(() -> source.addNewTestSuite("First"));
            WsdlTestSuite second = onEdt(() -> source.addNewTestSuite("Second"));
            // Putting the target project among the two suites makes a selection of mixed item
            // types.
            ModelItem[] selection = {first, second, target};
            // the navigator offers the actions that take every selected item: none for a project among suites
            assertTrue(onEdt(() -> Registries.getActionRegistry().getMultiActions(selection)).isEmpty());
            ModelItem[] suites = {first, second};
            // The names are sorted so that the check does not depend on the order the registry
            // returns.
            assertEquals(List.of("Clone Test Suites", "Move Test Suites"), onEdt(() -> Registries.getActionRegistry()
                    .getMultiActions(suites).stream().map(action -> action.getName()).sorted().toList()));

            // The second filter keeps MultiTestSuiteMoveAction out in case it also passes the
            // copy-action instance check.
            MultiTestSuiteCopyAction copy = onEdt(() -> (MultiTestSuiteCopyAction) Registries.getActionRegistry()
                    .getMultiActions(suites).stream().filter(MultiTestSuiteCopyAction.class::isInstance)
                    .filter(action -> !(action instanceof MultiTestSuiteMoveAction)).findFirst().orElseThrow());
            // perform is queued with later because it shows a modal dialog, which would block the
            // caller until the dialog closed.
            later(() -> copy.perform(suites, null));
            JDialog dialog = waitForDialog("Clone Test Suites");
            onEdt(() -> {
                JTable table = findComponents(dialog.getContentPane(), JTable.class).getFirst();
                // There is one row per selected suite. Row 1 is the second suite, and column 1
                // holds the project that owns it.
                assertEquals(2, table.getRowCount());
                assertEquals("Second", table.getValueAt(1, 0));
                assertEquals("Suites to clone", table.getValueAt(1, 1));
                JComboBox<?> projects = findComponents(dialog.getContentPane(), JComboBox.class).getFirst();
                // The target list starts at the suites' own project.
                assertEquals("Suites to clone", String.valueOf(projects.getSelectedItem()));
                // Finds the index of the item whose string form is the target project's name and
                // selects that item.
                projects.setSelectedItem(projects.getItemAt(java.util.stream.IntStream.range(0, projects.getItemCount())
                        .filter(i -> "Clone target".equals(String.valueOf(projects.getItemAt(i)))).findFirst().orElseThrow()));
            });
            assertTrue(onEdt(() -> findButton(dialog, "Clone").isEnabled()));
            // Disposing the dialog instead of clicking Clone leaves the target project without
            // suites, which the next line checks.
            onEdt(dialog::dispose);
            assertTrue(target.getTestSuiteList().isEmpty());
        } finally {
            onEdt(() -> {
                workspace.removeProject(source);
                workspace.removeProject(target);
            });
        }
    }
}
