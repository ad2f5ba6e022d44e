// Stand-in for the host platform's Assertions tab of an API Connection step: the assertions of the step's test
// request; selecting one filters the received messages when the view has a filter.
package com.eviware.soapui.impl.multiconfiguration.panels.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.assertions.AssertionFilterHandler;

public class MultiConfigurationAssertionsPanel extends AssertionsPanel {
    public MultiConfigurationAssertionsPanel(ProMultiConfigurationTestStep testStep, boolean withToolbar,
                                             ReadyApiActions applyAction, ReadyApiActions configureAction,
                                             ReadyApiActions removeAction, ReadyApiActions removeAllAction,
                                             boolean withGroups, boolean withSmartAssertions,
                                             AssertionFilterHandler assertionFilterHandler) {
        super(testStep.getTestRequest(), withToolbar, applyAction, configureAction, removeAction, removeAllAction);
        if (assertionFilterHandler != null) {
            getAssertionList().addListSelectionListener(event -> {
                if (!event.getValueIsAdjusting()) {
                    assertionFilterHandler.filterByAssertion(getAssertionList().getSelectedValue());
                }
            });
        }
    }
}
