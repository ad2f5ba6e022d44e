/*
 * Tests the URL-entry wizard steps and holds the showWizard and next helpers that the upload-step
 * test imports. The plain setup step must collect the non-blank URLs and their HTTP methods into
 * the dialog context, and the secure setup step must build REST services in a new workspace
 * project on finish and remove that project again when the step is displayed anew. Swing calls run
 * on the event dispatch thread through onEdt, and each test disposes its dialog in a finally
 * block.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.model.iface.Interface;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.module.ModuleType;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UrlWizardStepsTest {

    /**
     * Shows a wizard of the steps, as the quick-start actions do.
     */
    static WizardDialog showWizard(WizardStepPanel... steps) throws InterruptedException {
        // The dialog is built on the event dispatch thread at 800 by 600, with the given steps in
        // order and null for the last three arguments.
        WizardDialog dialog = onEdt(() -> new WizardDialog("Wizard", "Header", new Dimension(800, 600), List.of(steps), null, null, null));
        // setVisible is posted with later and the test then waits for a window titled "Wizard", so
        // the dialog is on screen before the caller touches it even if showing it blocks.
        later(() -> dialog.setVisible(true));
        waitForDialog("Wizard");
        return dialog;
    }

    /**
     * Matches either label, so the same helper clicks the forward button whether or not the
     * current step is the last; throws NoSuchElementException when neither button is present.
     */
    static AbstractButton next(WizardDialog dialog) {
        return findComponents(dialog.getContentPane(), AbstractButton.class).stream()
                .filter(button -> "Next".equals(button.getText()) || "Finish".equals(button.getText()))
                .findFirst().orElseThrow();
    }

    @Test
    void enteredUrlsAndMethodsGoIntoTheContextWithoutBlankRows() throws InterruptedException {
        app();
        URISetupPanel urls = onEdt(() -> new URISetupPanel(ModuleType.SOAPUI_NG));
        WizardDialog dialog = showWizard(urls);
        onEdt(() -> {
            try {
                // the step waits for a URL
                assertFalse(next(dialog).isEnabled());
                // Two clicks add two rows to the one the step starts with, giving the three "Url"
                // fields counted below.
                findButton(urls, "Add URL").doClick();
                findButton(urls, "Add URL").doClick();
                List<JTextField> fields = findComponents(urls, JTextField.class).stream()
                        .filter(field -> "Url".equals(field.getName())).toList();
                assertEquals(3, fields.size());
                fields.get(0).setText("http://localhost:8080/pets");
                // A whitespace-only row must be dropped, so the context lists have two entries,
                // not three.
                fields.get(1).setText("   ");
                fields.get(2).setText("localhost:8080/owners");
                // Row 0 keeps its default method and row 2 is set to POST; the blank row's method
                // goes with it, giving [GET, POST].
                urls.urlPanels.get(2).getMethodComboBox().setSelectedItem(HttpMethod.POST);
                assertTrue(next(dialog).isEnabled());
                next(dialog).doClick();

                assertTrue(dialog.isFinished());
                assertEquals(List.of("http://localhost:8080/pets", "localhost:8080/owners"), dialog.getContext().get("URLs"));
                assertEquals(List.of(HttpMethod.GET, HttpMethod.POST), dialog.getContext().get("Methods"));
            } finally {
                dialog.dispose();
            }
        });
    }

    @Test
    void secureSetupBuildsRestServicesOfANewProjectAndDropsThemWhenShownAgain() throws InterruptedException {
        app();
        URISecureSetupPanel urls = onEdt(() -> new URISecureSetupPanel());
        WizardDialog dialog = showWizard(urls);
        onEdt(() -> {
            // The project count is taken before the click so that both the project added on finish
            // and its removal can be counted.
            int projectsBefore = ApplicationEnvironment.getWorkspace().getProjectCount();
            try {
                urls.urlPanels.getFirst().getUrlField().setText("example.org:9/api/pets?limit=5");
                // createUrlField adds the second row directly, without the Add URL button.
                urls.createUrlField();
                urls.urlPanels.get(1).getUrlField().setText("http://example.org:9/api/owners");
                next(dialog).doClick();

                assertTrue(dialog.isFinished());
                List<Interface> services = new ArrayList<>((Collection<Interface>) dialog.getContext().get(WizardDialog.IMPORTED_APIS_KEY));
                // Both URLs share host and port, so they must yield one service holding two
                // resources.
                assertEquals(1, services.size());
                AbstractRestService service = (AbstractRestService) services.getFirst();
                assertEquals("http://example.org:9", service.getEndpoints()[0]);
                assertEquals(List.of("/api/pets", "/api/owners"), service.getResourceList().stream().map(r -> r.getPath()).toList());
                assertEquals("5", service.getResourceList().getFirst().getRestMethodList().getFirst().getParams().getProperty("limit").getValue());
                assertEquals(projectsBefore + 1, ApplicationEnvironment.getWorkspace().getProjectCount());

                // Displaying the step again, as when the user steps back to it, must remove the
                // created project and clear the imported services from the context.
                urls.onDisplay();
                assertEquals(projectsBefore, ApplicationEnvironment.getWorkspace().getProjectCount());
                assertFalse(dialog.getContext().containsKey(WizardDialog.IMPORTED_APIS_KEY));
            } finally {
                dialog.dispose();
            }
        });
    }
}
