/*
 * An assertion item for a response SLA. It adds a labelled text field prefilled with "200" for the
 * maximum response time in milliseconds. verifyParams accepts only a whole number of zero or more,
 * and applyExtraInfo stores the field's text as the SLA. copyFrom also copies the time from
 * another item of the same class.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextFieldFactory;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class ResponseSLAAssertionItem extends CommonAssertionItem {
    private static final String MAX_RESPONSE_TIME_SUBTITLE_FIRST_PART = "Max response time (in milliseconds):";
    private static final String RESPONSE_TIME_ERROR_MESSAGE = "The response time value should not be empty and must be a positive integer";
    /**
     * A single column indented 20 px; the label's "wrap" puts the field on the row below.
     */
    private final MigLayout contentLayoutResponseSLA = new MigLayout("left", "20[]16", "0[]8[]0");
    private static final String DEFAULT_TIME = "200";
    public static final String MAX_RESPONSE_TIME_MILLISECONDS = "Max response time milliseconds";
    private JTextField responseTime;

    public ResponseSLAAssertionItem(String assertionName) {
        super(assertionName, "Response SLA");
    }

    @Override
    protected void fillContent(JPanel panel) {
        panel.setLayout(contentLayoutResponseSLA);
        panel.add(SBLabelFactory.createDefaultLabelNoUppercase(MAX_RESPONSE_TIME_SUBTITLE_FIRST_PART).build(), "wrap");
        responseTime = SBTextFieldFactory.createTextField().text(DEFAULT_TIME).build();
        responseTime.getAccessibleContext().setAccessibleName(MAX_RESPONSE_TIME_MILLISECONDS);
        panel.add(responseTime);
    }

    @Override
    public boolean verifyParams() {
        if (!StringUtils.isBlank(responseTime.getText())) {
            try {
                int value = Integer.parseInt(responseTime.getText().trim());
                if (value >= 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        UISupport.showErrorMessage(RESPONSE_TIME_ERROR_MESSAGE);
        return false;
    }

    @Override
    protected void applyExtraInfo(TestAssertion testAssertion) {
        ((ResponseSLAAssertion) testAssertion).setSLA(responseTime.getText());
    }

    @Override
    public void copyFrom(CommonAssertionItem srcItem) {
        super.copyFrom(srcItem);
        // srcItem must be a ResponseSLAAssertionItem whose component has already been built.
        responseTime.setText(((ResponseSLAAssertionItem) srcItem).getResponseTime());
    }

    private String getResponseTime() {
        return responseTime.getText();
    }
}
