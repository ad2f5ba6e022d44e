/*
 * Adds a "Smart Assertion" action to a test request and builds a small button for it. Running the
 * action adds the assertion, lets the user configure it, and either removes it again or reports an
 * analytics event. The button's enabled state follows the request's response: it is checked once
 * at creation, then kept current by a property listener. An ancestor listener detaches that
 * listener while the button is off screen and re-checks the response when the button is shown
 * again.
 */
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.welvitro.analytics.Analytics;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.apache.commons.lang3.StringUtils;

public class AddSmartAssertionAction extends AbstractAction {

    private static final String BUTTON_TITLE = "Smart Assertion";
    private final TestRequest testRequest;

    public AddSmartAssertionAction(TestRequest testRequest) {
        super(BUTTON_TITLE);
        this.testRequest = testRequest;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The assertion is looked up by the same text as the button label, so the label doubles as
        // the assertion type name.
        TestAssertion testAssertion = testRequest.addAssertion(BUTTON_TITLE);
        // A false result from configure (for example, a cancelled configuration) removes the
        // assertion again, so no unconfigured assertion stays on the request.
        if (!testAssertion.configure()) {
            testRequest.removeAssertion(testAssertion);
        } else {
            // Only DataAndMetadataAssertion instances send an analytics event; other assertion
            // types are added silently.
            if (testAssertion instanceof DataAndMetadataAssertion) {
                DataAndMetadataAssertion dataAndMetadataAssertion = (DataAndMetadataAssertion) testAssertion;
                Analytics.getAnalyticsManager().trackEvent(dataAndMetadataAssertion.buildSpecificAddAssertionEvent());
            }
        }
    }

    public static JButton createButton(TestRequest testRequest) {
        JButton readyApiButton = SBButtonBuilder.createSecondaryButton().setSize(ButtonSize.SMALL)
                .setAction(new AddSmartAssertionAction(testRequest))
                .build();
        Response response = testRequest.getResponse();
        // At creation the button is enabled only if a response exists and its text is not blank,
        // so an empty body leaves it disabled.
        readyApiButton.setEnabled(response != null && StringUtils.isNotBlank(response.getContentAsString()));
        PropertyChangeListener responseListener = evt -> {
            Object newValue = evt.getNewValue();
            // Clearing the response sends a null new value, which leaves the button in its
            // previous state.
            if (newValue == null) {
                return;
            }
            // After a change, enabling depends only on the response being an HttpResponse, not on
            // whether its content is blank.
            boolean isButtonEnable = newValue instanceof HttpResponse;
            readyApiButton.setEnabled(isButtonEnable);
        };
        testRequest.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, responseListener);
        // The response last seen by the listener; one that changed while the button was hidden is applied on show.
        Response[] seen = {response};
        readyApiButton.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // Removing before adding keeps exactly one registration, since the listener was
                // already added at creation and each show calls this again.
                testRequest.removePropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, responseListener);
                testRequest.addPropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, responseListener);
                Response current = testRequest.getResponse();
                // If the response object is the same one recorded on hide, the state set earlier
                // still holds; a null response changes nothing.
                if (current != null && current != seen[0]) {
                    readyApiButton.setEnabled(current instanceof HttpResponse);
                }
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                testRequest.removePropertyChangeListener(AbstractHttpRequestInterface.RESPONSE_PROPERTY, responseListener);
                // Records the response at hide time so the next show can tell whether it was
                // replaced while no listener was attached.
                seen[0] = testRequest.getResponse();
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });

        return readyApiButton;
    }
}
