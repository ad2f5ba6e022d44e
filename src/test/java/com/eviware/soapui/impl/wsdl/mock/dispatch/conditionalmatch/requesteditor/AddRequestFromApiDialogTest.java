/*
 * Exercises the dialog that picks a REST request from a project's API tree and names it for a
 * smart assertion. Each test builds a fresh in-memory project with one resource, one method and
 * two requests. It opens the dialog through later, then selects tree items, edits the name field
 * and clicks buttons on the event thread. After the dialog closes, the chosen request and name are
 * read back from it.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.requesteditor;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.workspace.Workspace;
import com.welvitro.ready.ui.ReadyApiTestApp;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;
import com.welvitro.soapui.ui.components.RestApisTreePanel;

import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddRequestFromApiDialogTest {
    /**
     * Set by project() and read by the tests to reach the method and its requests; it refers to
     * the method of the project built most recently.
     */
    private static RestMethod method;

    /**
     * Called through onEdt; the two requests it adds sit at index 0 ("All items") and index 1
     * ("Cheap items") of the method's request list.
     */
    private static synchronized WsdlProjectPro project() {
        WsdlProjectPro project = new WsdlProjectPro((Workspace) null, "Conditional match");
        RestServiceEx service = (RestServiceEx) project.addNewInterface("Catalogue", "rest");
        method = service.addNewResource("Items", "/items").addNewMethod("List");
        method.addNewRequest("All items");
        method.addNewRequest("Cheap items");
        return project;
    }

    /**
     * requestNames are names already taken; fromEditor selects the variant without a name field.
     * setVisible is queued with later so the test thread does not wait on the dialog, and
     * waitForDialog returns once the dialog shows by title.
     */
    private static AddRequestFromApiDialog show(List<String> requestNames, boolean fromEditor) throws InterruptedException {
        ReadyApiTestApp.app();
        WsdlProjectPro project = onEdt(AddRequestFromApiDialogTest::project);
        AddRequestFromApiDialog dialog = onEdt(() -> new AddRequestFromApiDialog(project, requestNames, fromEditor));
        ReadyApiTestApp.later(() -> dialog.setVisible(true));
        ReadyApiTestApp.waitForDialog("Configure Request for Smart Assertion");
        return dialog;
    }

    /**
     * The item is selected in the first tree panel found in the dialog's content pane, the same
     * way a user pick would be made.
     */
    private static void select(AddRequestFromApiDialog dialog, Object item) {
        onEdt(() -> ReadyApiTestApp.findComponents(dialog.getContentPane(), RestApisTreePanel.class).get(0)
                .selectItem((com.eviware.soapui.model.ModelItem) item));
    }

    private static AbstractButton button(AddRequestFromApiDialog dialog, String text) {
        return onEdt(() -> ReadyApiTestApp.findButton(dialog.getContentPane(), text));
    }

    private static void click(AbstractButton button) {
        onEdt(() -> {
            button.doClick();
        });
    }

    @Test
    void theRequestPickedInTheTreeIsAddedUnderTheNameGiven() throws Exception {
        AddRequestFromApiDialog dialog = show(List.of(), false);
        RestRequest cheap = method.getRequestList().get(1);
        select(dialog, cheap);
        SBTextField name = onEdt(() -> ReadyApiTestApp.findComponents(dialog.getContentPane(), SBTextField.class).get(0));
        // Selecting a request fills the name field with that request's own name.
        assertEquals("Cheap items", onEdt(() -> name.getText()));
        onEdt(() -> name.setText("Bargains"));
        // Add closes the dialog and keeps the edited name "Bargains" together with the picked
        // request.
        click(button(dialog, "Add request"));

        assertFalse(onEdt(dialog::isShowing));
        assertSame(cheap, dialog.getSelectedRequest());
        assertEquals("Bargains", dialog.getRequestName());
    }

    @Test
    void onlyOneRequestWithAFreeNonBlankNameCanBeAdded() throws Exception {
        // "Cheap items" is passed as a name already in use.
        AddRequestFromApiDialog dialog = show(List.of("Cheap items"), false);
        AbstractButton add = button(dialog, "Add request");
        // Selecting the method, not a request, leaves Add disabled and no request selected.
        select(dialog, method);
        assertFalse(onEdt(add::isEnabled));
        assertNull(dialog.getSelectedRequest());

        select(dialog, method.getRequestList().get(1));
        // The picked request's own name is in the taken list, so Add stays disabled until the name
        // changes.
        assertFalse(onEdt(add::isEnabled), "the name is taken");
        SBTextField name = onEdt(() -> ReadyApiTestApp.findComponents(dialog.getContentPane(), SBTextField.class).get(0));
        // A blank name enables Add, yet clicking it shows an error and the dialog stays open; the
        // click is queued with later because the error box waits to be closed by the test.
        onEdt(() -> name.setText("  "));
        assertTrue(onEdt(add::isEnabled));
        ReadyApiTestApp.later(add::doClick);
        assertEquals("Request name cannot be empty", ReadyApiTestApp.closeMessageDialog("Error"));
        assertTrue(onEdt(dialog::isShowing));

        // Cancel closes the dialog without keeping a selected request.
        click(button(dialog, "Cancel"));
        assertFalse(onEdt(dialog::isShowing));
        assertNull(dialog.getSelectedRequest());

        // The editor variant shows no name field and, after Add, reports the name "Undefined"
        // while keeping the picked request.
        AddRequestFromApiDialog fromEditor = show(List.of(), true);
        assertTrue(onEdt(() -> ReadyApiTestApp.findComponents(fromEditor.getContentPane(), SBTextField.class).isEmpty()));
        select(fromEditor, method.getRequestList().get(0));
        click(button(fromEditor, "Add request"));
        assertEquals("All items", fromEditor.getSelectedRequest().getName());
        assertEquals("Undefined", fromEditor.getRequestName());
    }
}
