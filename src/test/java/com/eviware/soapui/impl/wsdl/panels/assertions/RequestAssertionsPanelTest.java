/*
 * Walks the request assertions panel's toolbar through a full cycle on a standalone request whose
 * response is a small JSON order. An XPath match is added and saved, then reconfigured so it
 * fails. A group is then added, moved above the match and removed again. Dialogs that block are
 * opened with later and answered by title, and states that settle after saving are polled for up
 * to about five seconds.
 */
package com.eviware.soapui.impl.wsdl.panels.assertions;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.AssertableTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.welvitro.ready.ui.ReadyApiTestApp;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class RequestAssertionsPanelTest {
    /**
     * Buttons are matched by the NAME value of their action rather than their visible text;
     * buttons without an action are skipped.
     */
    private static AbstractButton button(RequestAssertionsPanel panel, String name) {
        return findComponents(panel, AbstractButton.class).stream()
                .filter(button -> button.getAction() != null && name.equals(button.getAction().getValue(Action.NAME)))
                .findFirst().orElseThrow();
    }

    @Test
    void assertionsAreAddedConfiguredMovedAndRemovedFromTheToolbar() throws Exception {
        ReadyApiTestApp.app();
        AssertableTestRequest request = new AssertableTestRequest("Get order");
        // The lambda stands in for HttpResponse, so that interface has a single abstract method,
        // here returning the JSON body.
        request.setResponse((HttpResponse) () -> "{\"order\": {\"customer\": \"Ann\"}}");
        RequestAssertionsPanel panel = onEdt(() -> new RequestAssertionsPanel(request));
        // Pins the toolbar's action order; adding or reordering an action changes this list.
        assertEquals(List.of("Add Assertion", "Configure", "Clone Assertions", "Move Up", "Move Down",
                        "Add Assertion Group", "Remove Assertion Group", "Remove Assertion"),
                onEdt(() -> findComponents(panel, AbstractButton.class).stream().filter(button -> button.getAction() != null)
                        .map(button -> button.getAction().getValue(Action.NAME)).toList()));

        later(() -> button(panel, "Add Assertion").doClick());
        JDialog dialog = waitForDialog("Add Assertion");
        onEdt(() -> {
            Component card = findComponents(dialog, AssertionPanel.class).stream()
                    .filter(panelCard -> panelCard.getName().equals("XPath Match")).findFirst().orElseThrow();
            // A single left-button click sent straight to the card selects it before Add is
            // pressed.
            card.dispatchEvent(new MouseEvent(card, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
        });
        later(() -> findButton(dialog, "Add").doClick());
        JDialog configuration = waitForDialog("XPath Match Configuration");
        onEdt(() -> {
            List<JTextArea> areas = findComponents(configuration, JTextArea.class);
            // The path starts at Response, the root element the assertion sees for this body, and
            // the expected value is Ann.
            areas.get(0).setText("/Response/order/customer");
            areas.get(1).setText("Ann");
            findButton(configuration, "Save").doClick();
        });
        // The assertion may be stored after Save returns, so the list is polled for up to about
        // five seconds.
        for (int i = 0; i < 50 && request.getAssertionList().isEmpty(); i++) {
            Thread.sleep(100);
        }
        ProXPathContainsAssertion xpath = assertInstanceOf(ProXPathContainsAssertion.class, request.getAssertionList().get(0));
        // The JSON response is checked in its XML form as soon as the new assertion is saved.
        assertEquals(WsdlMessageAssertion.AssertionStatus.VALID, xpath.getStatus());

        onEdt(() -> {
            // refresh reloads the list from the request so index 0 is the new assertion before
            // Configure acts on the selection.
            panel.refresh();
            panel.getAssertionList().setSelectedIndex(0);
        });
        later(() -> button(panel, "Configure").doClick());
        JDialog again = waitForDialog("XPath Match Configuration");
        onEdt(() -> {
            // Changing the expected value to Bob makes the check fail against Ann once saved,
            // which the loop below waits for.
            findComponents(again, JTextArea.class).get(1).setText("Bob");
            findButton(again, "Save").doClick();
        });
        for (int i = 0; i < 50 && xpath.getStatus() != WsdlMessageAssertion.AssertionStatus.FAILED; i++) {
            Thread.sleep(100);
        }
        assertEquals(WsdlMessageAssertion.AssertionStatus.FAILED, xpath.getStatus());

        // The new group is added after the XPath match, at index 1; selecting it and moving it up
        // puts it first.
        onEdt(() -> button(panel, "Add Assertion Group").doClick());
        onEdt(() -> {
            panel.getAssertionList().setSelectedIndex(1);
            button(panel, "Move Up").doClick();
        });
        assertInstanceOf(GroupAssertion.class, request.getAssertionList().get(0));
        // Removal asks for confirmation, answered YES; the poll then waits until only the XPath
        // match remains.
        later(() -> button(panel, "Remove Assertion Group").doClick());
        ReadyApiTestApp.answerOptionDialog("Remove Assertion Group", null, JOptionPane.YES_OPTION);
        for (int i = 0; i < 50 && request.getAssertionList().size() > 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of(xpath), request.getAssertionList());
    }
}
