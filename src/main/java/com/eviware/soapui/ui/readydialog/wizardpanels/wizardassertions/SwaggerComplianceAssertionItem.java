/*
 * An assertion item for Swagger compliance. It adds a schema URL field prefilled from the
 * constructor argument, a browse button that picks a local file, and a strict-validation checkbox
 * that starts selected. verifyParams rejects only a blank path. applyExtraInfo passes the path and
 * the strict flag to the assertion, and copyFrom copies both from another item of the same class.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.components.designkit.buttons.ButtonSize;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.labels.SBLabelFactory;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextFieldFactory;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.StringUtils;

public class SwaggerComplianceAssertionItem extends CommonAssertionItem {
    private static final String SWAGGER_OAS_LABEL = "Swagger / OAS URL:";
    private static final String BROWSE_DIALOG_TITLE = "Select Swagger schema file";
    private static final String STRICT_VALIDATION_CHECKBOX_TEXT = "Enable strict validation (fails for undefined responses)";
    private static final String EMPTY_PATH_ERROR_MESSAGE = "The path to a schema cannot be empty";
    private static final String BROWSE_BUTTON_TEXT = "Browse...";
    /**
     * Read only when fillContent builds the field; it may be a URL or a file path.
     */
    private final String defaultSchemaPath;
    private JTextField schemaPath;
    private JButton browseButton;
    private JCheckBox strictValidation;

    public SwaggerComplianceAssertionItem(String assertionName, String defaultSchemaPath) {
        super(assertionName, "Swagger Compliance Assertion");
        this.defaultSchemaPath = defaultSchemaPath;
    }

    @Override
    protected void applyExtraInfo(TestAssertion testAssertion) {
        ((SwaggerComplianceAssertion) testAssertion).setSwaggerUrl(schemaPath.getText(), true);
        ((SwaggerComplianceAssertion) testAssertion).setStrictMode(strictValidation.isSelected(), true);
    }

    @Override
    public void copyFrom(CommonAssertionItem srcItem) {
        // srcItem must be a SwaggerComplianceAssertionItem whose component has been built, so that
        // both of its fields exist.
        super.copyFrom(srcItem);
        schemaPath.setText(((SwaggerComplianceAssertionItem) srcItem).getSchemaPath());
        strictValidation.setSelected(((SwaggerComplianceAssertionItem) srcItem).getStrictValidation());
    }

    @Override
    protected void fillContent(JPanel panel) {
        // The path field grows, and the browse column is fixed at 88 px. Three rows hold the
        // label, then the field with the button, then the checkbox.
        panel.setLayout(new MigLayout("left", "20[grow, fill]8[88!]16", "0[]4[]4[]0"));
        panel.add(SBLabelFactory.createDefaultLabelNoUppercase(SWAGGER_OAS_LABEL).build(), "wrap");
        schemaPath = SBTextFieldFactory.createTextField().
                text(defaultSchemaPath).build();
        panel.add(schemaPath);
        browseButton = SBButtonBuilder.createSecondaryButton().setSize(ButtonSize.MEDIUM).
                setText(BROWSE_BUTTON_TEXT).build();
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog is given the current path as its starting point, or an empty string
                // when the field is blank.
                String currentFilePath = StringUtils.isBlank(schemaPath.getText()) ? "" : schemaPath.getText();
                File file = UISupport.getFileDialogs().
                        openFile(this, BROWSE_DIALOG_TITLE, null, "", currentFilePath);
                // The field changes only for an existing file; cancelling leaves the previous path
                // in place.
                if (file != null && file.exists()) {
                    schemaPath.setText(file.getAbsolutePath());
                }
            }
        });
        panel.add(browseButton, "wrap");
        strictValidation = ButtonFactory.createCheckBox(STRICT_VALIDATION_CHECKBOX_TEXT);
        strictValidation.setSelected(true);
        panel.add(strictValidation);
    }

    private String getSchemaPath() {
        return schemaPath.getText();
    }

    private boolean getStrictValidation() {
        return strictValidation.isSelected();
    }

    @Override
    public boolean verifyParams() {
        // Any non-blank text passes, whether a URL or a local path.
        if (StringUtils.isBlank(schemaPath.getText())) {
            UISupport.showErrorMessage(EMPTY_PATH_ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
