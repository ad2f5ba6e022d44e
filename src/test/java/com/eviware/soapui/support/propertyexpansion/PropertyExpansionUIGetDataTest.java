/*
 * Checks the Get Data entry points for a plain text field. The helper panel adds one "Get Data"
 * item to the field's popup menu and a button that opens the Get Data wizard listing the project's
 * properties. The add action then writes a property expansion into the field that expands back to
 * the property value. Work on Swing components and the project goes through the event dispatch
 * thread, while the test thread waits and polls.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PropertyExpansionUIGetDataTest {
    @Test
    void getDataButtonOpensTheWizardOnTheProjectsPropertiesAndAddInsertsTheExpansion(@TempDir Path dir) throws Exception {
        WsdlProject project = ReadyApiTestApp.importExample("petstore-project.xml", dir.resolve("getdata.xml"));
        try {
            // The property is added on the event dispatch thread so the wizard can list it and the
            // expansion can resolve to "42".
            ReadyApiTestApp.onEdt(() -> project.addProperty("petId").setValue("42"));
            JTextField field = new JTextField("old");
            // The field starts with an empty popup menu, so the single item counted below is the
            // one the helper added.
            field.setComponentPopupMenu(new JPopupMenu());
            JPanel panel = ReadyApiTestApp.onEdt(() -> PropertyExpansionUI.createPanelWithGetDataButton(field, project));
            JButton getData = ReadyApiTestApp.findComponents(panel, JButton.class).get(0);

            JMenuItem[] items = ReadyApiTestApp.onEdt(() -> java.util.Arrays.stream(field.getComponentPopupMenu().getComponents())
                    .filter(JMenuItem.class::isInstance).map(JMenuItem.class::cast).toArray(JMenuItem[]::new));
            assertEquals(1, items.length);
            assertEquals("Get Data", items[0].getText());

            // The click is queued with later because the wizard is a dialog; the test thread then
            // waits for it by title instead of blocking the event thread.
            ReadyApiTestApp.later(getData::doClick);
            JDialog wizard = ReadyApiTestApp.waitForDialog(GetDataWizard.WIZARD_TITLE);
            boolean listed = false;
            // Polls up to 50 times, first at once and then every 100 ms, giving the wizard about
            // 4.9 seconds to show a "petId" label.
            for (int i = 0; i < 50 && !listed; i++) {
                Thread.sleep(i == 0 ? 0 : 100);
                listed = ReadyApiTestApp.onEdt(() -> ReadyApiTestApp.findComponents(wizard.getContentPane(), JLabel.class)
                        .stream().anyMatch(label -> "petId".equals(label.getText())));
            }
            // The wizard is closed before the assertion so that a failure does not leave the
            // dialog open.
            ReadyApiTestApp.onEdt(wizard::dispose);
            assertTrue(listed, "the project's property is offered");

            AddPropertyExpansionAction add = ReadyApiTestApp.onEdt(
                    () -> new AddPropertyExpansionAction(project, new JTextComponentPropertyExpansionTarget(field, project)));
            // The project itself is the source, so the inserted text uses the "#Project" scope.
            add.setSourceStep(project);
            add.setSourceProperty("petId");
            ReadyApiTestApp.onEdt(() -> add.actionPerformed(null));
            assertEquals("${#Project#petId}", field.getText());
            // Expanding the inserted text against the project must give back the value set above.
            assertEquals("42", com.eviware.soapui.model.propertyexpansion.PropertyExpander.expandProperties(project, field.getText()));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(project);
        }
    }
}
