/*
 * Dialog for editing a Kafka step's connection settings, with Reset, Save and Cancel buttons.
 * buildContent creates the settings panel and fills it from the step, and both actions use that
 * panel. Reset and Save check whether the project's active environment exists and is not the
 * default one: if so they work on environment-specific settings, otherwise on the step's own
 * settings. The resetDone flag links Reset to Cancel, so cancelling after a reset calls the
 * matching rollback, while approving clears the backup config instead.
 */
package com.eviware.soapui.impl.multiconfiguration.panels;

import com.eviware.soapui.config.KafkaConnectionSettingsConfig;
import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;
import com.eviware.soapui.impl.AuthRepository.Impl.ModelItemAuthOptionsProvider;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaCommonStep;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaConnectionSettingsHolderImpl;
import com.eviware.soapui.impl.multiconfiguration.kafka.KafkaTools;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public class EditConnectionSettingsDialog extends ReadyApiBaseDialog {
    private static final Dimension DIALOG_SIZE = new Dimension(600, 704);
    private static final Dimension BUTTON_SIZE = new Dimension(78, 28);
    private static final Dimension RESET_BUTTON_SIZE = new Dimension(140, 28);

    private static final String DIALOG_TITLE = "Connection Settings";
    private static final String SAVE_BUTTON_TEXT = "Save";
    private static final String RESET_BUTTON_TEXT = "Reset to Default";

    private final KafkaCommonStep kafkaStep;
    private ConnectionSettingsPanel contentPanel;
    /**
     * Set by ResetToDefaultAction and read by dialogCancelled; a later environment reset that
     * returns false sets it back to false.
     */
    private boolean resetDone = false;

    public EditConnectionSettingsDialog(KafkaCommonStep kafkaStep) {
        super(DIALOG_TITLE, DIALOG_SIZE);
        this.kafkaStep = kafkaStep;
        // Enter anywhere in the window runs a new SaveAction, the same as clicking Save.
        getRootPane().registerKeyboardAction(new SaveAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private JButton buildButton(Action action) {
        return buildButton(action, BUTTON_SIZE);
    }

    /**
     * Every button built here uses the primary style; Cancel is built separately as a secondary
     * button.
     */
    private JButton buildButton(Action action, Dimension size) {
        JButton button = SBButtonBuilder.createPrimaryButton()
                .setAction(action)
                .build();
        button.setFont(FontFactory.createRegular(14));
        button.setPreferredSize(size);
        return button;
    }

    @Override
    protected Border buildContentBorder() {
        Border outside = super.buildContentBorder();
        // Adds 20 pixels of padding inside the base dialog border.
        Border internal = BorderFactory.createEmptyBorder(20, 20, 20, 20);
        return BorderFactory.createCompoundBorder(outside, internal);
    }

    public JComponent buildContent() {
        AuthOptionsProvider authOptionsProvider = new ModelItemAuthOptionsProvider(kafkaStep);
        // The actions read contentPanel, so this must run before any button or the Enter key can
        // fire.
        contentPanel = new ConnectionSettingsPanel(authOptionsProvider);
        contentPanel.populate(kafkaStep.getConnectionSettings(), new WsdlTestRunContext(kafkaStep));

        // Buttons are added in the order Reset, Save, Cancel.
        addButton(buildButton(new ResetToDefaultAction(), RESET_BUTTON_SIZE));
        addButton(buildButton(new SaveAction()));
        addButton(SBButtonBuilder.createSecondaryButton()
                        .setAction(new DefaultCancelButtonAction(this))
                        .build());

        return contentPanel;
    }

    @Override
    protected void dialogCancelled() {
        // Rollback runs only after a reset, and it picks environment or default with the same test
        // the reset used.
        if (resetDone) {
            Environment environment = kafkaStep.getProject().getActiveEnvironment();
            if (environment != null && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                kafkaStep.getConnectionSettings().rollbackResetToEnvironmentSettings(environment.getId());
            } else {
                kafkaStep.getConnectionSettings().rollbackResetToDefault();
            }
        }
        super.dialogCancelled();
    }

    @Override
    protected void dialogApproved() {
        // Approval clears the backup config before closing; only a cancel uses it, through the
        // rollback calls.
        kafkaStep.getConnectionSettings().clearBackupConfig();
        super.dialogApproved();
    }

    private class ResetToDefaultAction extends AbstractAction {

        public ResetToDefaultAction() {
            super(RESET_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            Environment environment = kafkaStep.getProject().getActiveEnvironment();
            if (environment != null && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                // resetDone takes the returned boolean, so a reset that reports false is not
                // rolled back on cancel.
                resetDone = kafkaStep.getConnectionSettings().resetToEnvironmentSettings(environment.getId());
            } else {
                // The default branch always marks a reset as done.
                kafkaStep.getConnectionSettings().resetToDefault();
                resetDone = true;
            }

            // The panel and the step's connection properties reload whether or not the reset
            // succeeded.
            contentPanel.reloadSettings(kafkaStep.getConnectionSettings());
            kafkaStep.reloadConnectionProperties();
        }
    }

    private class SaveAction extends AbstractAction {

        public SaveAction() {
            super(SAVE_BUTTON_TEXT);
        }

        public void actionPerformed(ActionEvent e) {
            KafkaCommonStep.KafkaCommonConnectionSettingsImpl connectionSettings = kafkaStep.getConnectionSettings();
            Environment environment = kafkaStep.getProject().getActiveEnvironment();
            if (environment != null && !EnvironmentUtils.isDefaultEnvironment(environment)) {
                // A failed validation returns here, which also skips the reload at the end of this
                // method; only the environment branch validates.
                if (!contentPanel.validateSettings(connectionSettings.getSettingsType())) {
                    return;
                }
                // If nothing changed, the dialog closes without writing any settings.
                if (contentPanel.isUserMadeChanges(connectionSettings)) {
                    KafkaConnectionSettingsConfig kafkaConnectionSettingsConfig = KafkaTools.getKafkaConnectionSettingsConfigFromEnvironmentSpec(kafkaStep, environment.getId(), true);
                    // When no environment config is returned, nothing is saved and the dialog
                    // stays open.
                    if (kafkaConnectionSettingsConfig != null) {
                        KafkaConnectionSettingsHolderImpl environmentSpecSettingsHolder = new KafkaConnectionSettingsHolderImpl(kafkaConnectionSettingsConfig, kafkaStep);
                        // The new holder copies the step's Confluent-visibility flag so that it
                        // saves the same fields the panel shows.
                        environmentSpecSettingsHolder.setShowConfluentSettings(connectionSettings.showConfluentSettings());
                        if (contentPanel.saveSettings(environmentSpecSettingsHolder)) {
                            // After a successful save, the step's settings are set up again from
                            // the environment spec.
                            connectionSettings.initSettingsConfigFromEnvSpecForActiveEnvIfNeed();
                            dialogApproved();
                        }
                    }
                } else {
                    dialogApproved();
                }
            } else if (contentPanel.saveSettings(connectionSettings)) {
                dialogApproved();
            }

            // Runs on every path except a failed validation, including when the dialog stays open.
            kafkaStep.reloadConnectionProperties();
        }
    }
}
