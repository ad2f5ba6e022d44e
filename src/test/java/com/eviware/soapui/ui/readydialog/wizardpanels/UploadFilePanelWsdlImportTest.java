/*
 * Drives the definition-upload wizard step inside a shown wizard dialog: a path is typed into the
 * step's text field, Next is clicked, and the test reads the dialog's finished flag and its
 * context entries. A path to a file that does not exist must leave the wizard on the step with no
 * interfaces, while a written WSDL file must finish it and store the WSDL definition type and the
 * imported interfaces in the context. Swing work runs on the event dispatch thread through onEdt,
 * and a click that opens a modal error dialog is posted with later so the test thread stays free
 * to close that dialog.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.refactoring.WsdlRefactoringFixture;
import com.welvitro.ready.ui.WizardDialog;

import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static com.eviware.soapui.ui.readydialog.wizardpanels.UrlWizardStepsTest.next;
import static com.eviware.soapui.ui.readydialog.wizardpanels.UrlWizardStepsTest.showWizard;
import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UploadFilePanelWsdlImportTest {
    @TempDir
    Path dir;

    /**
     * Types the path into the step's field, its last letter as a key stroke.
     */
    private static void type(UploadFilePanel step, String path) {
        // Only the first text field found in the step receives the path.
        JTextField field = findComponents(step, JTextField.class).getFirst();
        // All but the last character are set directly, and the last arrives as a KEY_TYPED event,
        // so the field's key listeners see a typed key; an empty path throws here, since substring
        // would get an end index of -1.
        field.setText(path.substring(0, path.length() - 1));
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED,
                path.charAt(path.length() - 1)));
    }

    @Test
    void aMissingWsdlKeepsTheStepAndAWsdlFileGivesItsInterfaceWithOperationsAndRequests() throws Exception {
        app();
        // The written WSDL holds a GetHistory operation besides GetQuote, which the assertions
        // below read.
        Path wsdl = WsdlRefactoringFixture.writeWsdl(dir.resolve("stock.wsdl"), WsdlRefactoringFixture.OLD_QUOTE, "GetHistory");
        UploadFilePanel step = onEdt(() -> new UploadFilePanel());
        WizardDialog dialog = showWizard(step);
        try {
            onEdt(() -> type(step, dir.resolve("missing.wsdl").toString()));
            // The click shows a modal error dialog, so it is posted with later; closeMessageDialog
            // waits for the dialog titled "Error", closes it and returns its message.
            later(() -> next(dialog).doClick());
            assertTrue(closeMessageDialog("Error").startsWith("The definition at "));
            onEdt(() -> {
                assertFalse(dialog.isFinished());
                assertNull(step.getInterfaces());

                // The same step instance takes a second path after the failure, so a failed import
                // must leave it usable.
                type(step, wsdl.toString());
                next(dialog).doClick();
                assertTrue(dialog.isFinished());
                assertEquals(UploadFilePanel.Definition.WSDL, dialog.getContext().get("DefinitionType"));
                WsdlInterface[] interfaces = (WsdlInterface[]) dialog.getContext().get("Interfaces");
                assertEquals(1, interfaces.length);
                assertEquals("StockBinding", interfaces[0].getName());
                // The imported interface must also be registered in its project under its binding
                // name.
                assertEquals(interfaces[0], interfaces[0].getProject().getInterfaceByName("StockBinding"));
                assertEquals("urn:GetQuote", interfaces[0].getOperationByName("GetQuote").getAction());
                assertEquals(1, interfaces[0].getOperationByName("GetHistory").getRequestCount());
            });
        } finally {
            onEdt(dialog::dispose);
        }
    }

    @Test
    void aWadlThatFailsToImportKeepsTheStep() throws Exception {
        app();
        UploadFilePanel step = onEdt(() -> new UploadFilePanel());
        WizardDialog dialog = showWizard(step);
        try {
            // The WADL path is missing as well; no error dialog is closed in this test, and the
            // checks are only that Next stays enabled, the wizard does not finish and no
            // DefinitionType is stored.
            onEdt(() -> type(step, dir.resolve("missing.wadl").toString()));
            onEdt(() -> {
                assertTrue(next(dialog).isEnabled());
                next(dialog).doClick();
                assertFalse(dialog.isFinished());
                assertNull(dialog.getContext().get("DefinitionType"));
            });
        } finally {
            onEdt(dialog::dispose);
        }
    }
}
