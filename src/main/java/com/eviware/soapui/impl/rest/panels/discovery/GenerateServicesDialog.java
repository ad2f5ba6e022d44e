/*
 * Shows a dialog that asks whether to generate a test case and a load test, returning the choices
 * through two getters once the user approves. buildContent creates both checkboxes, with the test
 * case option ticked. It ties the load test option to the test case option and adds an OK button
 * and a cancel button. The getters read fields that only buildContent assigns, so they must be
 * called after the content is built.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.Nullable;

public class GenerateServicesDialog extends ReadyApiBaseDialog {


    public static final String GENERATE_TEST_CASE_CHECKBOX_TEXT = "Generate Test Case";
    public static final String CREATE_LOAD_TEST_CHECKBOX_TEXT = "Create Load Test";
    public static final String GENERATE_LABEL_TEXT = "Generate options:";
    public static final String OK_BUTTON_TEXT = "OK";
    /**
     * Checkbox labelled with GENERATE_TEST_CASE_CHECKBOX_TEXT; it stays null until buildContent
     * runs.
     */
    private JCheckBox generateTestSuite;
    private JCheckBox generateLoadTest;

    public GenerateServicesDialog(String caption, @Nullable Dimension preferredSize, @Nullable String helpLinkText, @Nullable String helpLinkUrl) {
        super(caption, preferredSize, helpLinkText, helpLinkUrl);

    }

    /**
     * Calling this before buildContent has run throws a NullPointerException, because the field is
     * still null.
     */
    public boolean isGenerateTestSuiteSelected() {
        return generateTestSuite.isSelected();
    }

    public boolean isGenerateLoadTestSelected() {
        return generateLoadTest.isSelected();
    }

    @Override
    public JComponent buildContent() {

        JPanel contentPanel = new SBPanel(new MigLayout("", "20[]10[]20", "12[]12"));

        JLabel generateLabel = new JLabel(GENERATE_LABEL_TEXT);
        contentPanel.add(generateLabel, "top");


        JPanel generateOptionsPanel = new SBPanel(new MigLayout("wrap", "0[]0", "0[]10[]0"));
        generateTestSuite = ButtonFactory.createCheckBox(GENERATE_TEST_CASE_CHECKBOX_TEXT);
        // Starting ticked leaves the load test checkbox enabled when the dialog first appears.
        generateTestSuite.setSelected(true);

        generateOptionsPanel.add(generateTestSuite);

        generateLoadTest = ButtonFactory.createCheckBox(CREATE_LOAD_TEST_CHECKBOX_TEXT);
        generateOptionsPanel.add(generateLoadTest);

        contentPanel.add(generateOptionsPanel);

        // Unticking the test case option disables and clears the load test option. Ticking it
        // again re-enables the load test option but leaves it unticked.
        generateTestSuite.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                generateLoadTest.setEnabled(generateTestSuite.isSelected());
                if (!generateTestSuite.isSelected()) {
                    generateLoadTest.setSelected(false);
                }
            }
        });

        JButton generateButton = SBButtonBuilder.createPrimaryButton()
                .setSize(ButtonSize.EXTRA_SMALL)
                .setAction(new OKAction(OK_BUTTON_TEXT))
                .build();

        addButton(generateButton);
        addCancelButton();

        // Gives the OK button the cancel button's preferred width while keeping its own height, so
        // the two buttons line up.
        generateButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width , generateButton.getPreferredSize().height));

        return contentPanel;
    }

    /**
     * Fires dialogApproved when the OK button is pressed, letting callers read the checkbox
     * states.
     */
    private class OKAction extends AbstractAction {

        public OKAction(String text) {
            super(text);
        }

        public void actionPerformed(ActionEvent e) {
            dialogApproved();
        }
    }
}
