/*
 * An assertion item for valid HTTP status codes. Under the checkbox it shows a label and a
 * three-row text area prefilled with "200". verifyParams requires comma-separated non-negative
 * integers and shows an error dialog otherwise. applyExtraInfo passes the raw text to the
 * assertion, and copyFrom also copies the codes. The text area exists only after the base
 * getComponent has called fillContent, so that call must come first.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextArea;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextAreaFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class HTTPValidStatusCodesItem extends CommonAssertionItem {
    private static final String HTTP_STATUS_CODE_SUBTITLE = "Specify HTTP codes (comma-separated):";
    private static final String HTTP_CODE_ERROR_MESSAGE = "HTTP codes must be comma-separated numbers";
    private static final String LOOSE_FOCUS = "loseFocus";
    private static final String DEFAULT_CODES = "200";

    private SBTextArea statusCodes;


    public HTTPValidStatusCodesItem(String assertionName) {
        super(assertionName, "Valid HTTP Status Codes");
    }

    @Override
    protected void fillContent(JPanel panel) {
        panel.setLayout(new MigLayout("wrap 1, left", "20[grow, fill]16", "0[]8[]0"));
        panel.add(SBLabelFactory.createDefaultLabelNoUppercase(HTTP_STATUS_CODE_SUBTITLE).build());
        statusCodes = SBTextAreaFactory.createTextAreaWithText(DEFAULT_CODES).build();
        statusCodes.setRows(3);
        statusCodes.getAccessibleContext().setAccessibleName(HTTP_STATUS_CODE_SUBTITLE);
        InputMap inputMap = statusCodes.getInputMap(JComponent.WHEN_FOCUSED);
        ActionMap actionMap = statusCodes.getActionMap();
        // Escape moves focus to the parent panel, which gives keyboard users a way out of the text
        // area.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), LOOSE_FOCUS);
        actionMap.put(LOOSE_FOCUS, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                statusCodes.getParent().requestFocusInWindow();
            }
        });
        panel.add(statusCodes);
    }

    @Override
    public boolean verifyParams() {
        if (!StringUtils.isBlank(statusCodes.getText())) {
            List<String> codes = Arrays.asList(statusCodes.getText().split(","));
            boolean ok = true;
            for (String code : codes) {
                try {
                    int value = Integer.parseInt(code.trim());
                    if (value < 0) {
                        ok = false;
                        break;
                    }
                } catch (NumberFormatException e) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return true;
            }
        }
        UISupport.showErrorMessage(HTTP_CODE_ERROR_MESSAGE);
        return false;
    }

    @Override
    protected void applyExtraInfo(TestAssertion testAssertion) {
        ((ValidHttpStatusCodesAssertion) testAssertion).setCodes(statusCodes.getText());
    }

    @Override
    public void copyFrom(CommonAssertionItem srcItem) {
        // srcItem must be an HTTPValidStatusCodesItem whose component has been built, or the cast
        // or the read of its text fails.
        super.copyFrom(srcItem);
        statusCodes.setText(((HTTPValidStatusCodesItem) srcItem).getStatusCodes());
    }

    private String getStatusCodes() {
        return statusCodes.getText();
    }
}
