/*
 * Tests the smart assertion button built for an assertable test request. The button is enabled
 * only while the request holds an HTTP response, and the dialog it opens adds an assertion only on
 * Save. Each response is a lambda returning the fixed ORDER XML, and the saved assertion is later
 * checked against that same text.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.AssertableTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.model.iface.Response;
import com.welvitro.ready.ui.ReadyApiTestApp;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.findButton;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static com.welvitro.ready.ui.ReadyApiTestApp.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AddSmartAssertionActionTest {
    private static final String ORDER = "<order><customer>Ann</customer><total>19.90</total></order>";

    @Test
    void theButtonFollowsTheResponseAndKeepsOnlyASavedAssertion() throws Exception {
        ReadyApiTestApp.app();
        AssertableTestRequest request = new AssertableTestRequest("Get order");
        JButton button = onEdt(() -> AddSmartAssertionAction.createButton(request));
        assertFalse(button.isEnabled());
        // A plain Response keeps the button off and only an HttpResponse turns it on, picked up
        // from setResponse alone.
        request.setResponse((Response) () -> ORDER);
        assertFalse(button.isEnabled());
        request.setResponse((HttpResponse) () -> ORDER);
        assertTrue(button.isEnabled());

        // The click opens a modal dialog, so it runs later on the event thread while this thread
        // waits for the dialog by its title.
        later(button::doClick);
        JDialog dialog = waitForDialog("Smart Assertion");
        onEdt(() -> findButton(dialog, "Cancel").doClick());
        // Waits up to about five seconds in steps of 100 ms; after Cancel the list must still be
        // empty.
        for (int i = 0; i < 50 && !request.getAssertionList().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(request.getAssertionList().isEmpty());

        later(button::doClick);
        JDialog second = waitForDialog("Smart Assertion");
        onEdt(() -> findButton(second, "Save").doClick());
        // After Save, waits until an assertion appears. It must be a DataAndMetadataAssertion that
        // finds ORDER valid and holds two messages in its content.
        for (int i = 0; i < 50 && request.getAssertionList().isEmpty(); i++) {
            Thread.sleep(100);
        }
        DataAndMetadataAssertion assertion = assertInstanceOf(DataAndMetadataAssertion.class,
                request.getAssertionList().get(0));
        assertEquals(WsdlMessageAssertion.AssertionStatus.VALID, assertion.assertContent(ORDER));
        assertEquals(2, assertion.getContent().getMessageList().size());
    }
}
