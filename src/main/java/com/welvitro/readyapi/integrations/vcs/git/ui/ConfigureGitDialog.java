/*
 * Shows an informational caption and description with a help link, and offers Continue and Cancel.
 * Continue marks the dialog as not cancelled and hides it. If Git preferences are not yet enabled,
 * it then opens the Git preferences dialog. Cancel only hides the dialog, and callers check
 * isCancelled afterwards.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.actions.ButtonAction;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConfigureGitDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(ConfigureGitDialog.class);
    private static final String TITLE = "Configure Git";
    /**
     * Starts as true so that closing the window, or pressing Cancel, reports a cancellation; only
     * ContinueAction clears it.
     */
    private boolean cancelled = true;

    public ConfigureGitDialog() {
        // Passes the help link text and the help page path to the base dialog along with a fixed
        // size of 550 by 250.
        super(TITLE, new Dimension(550, 250),
            messages.get("ConfigureGitDialog.Help.Link.Text"), "/integrations/git/project-structure.html");
    }

    public JComponent buildContent() {
        JPanel contentPanel = new SBPanel();
        contentPanel.setLayout(new MigLayout("wrap 1", "16[grow,fill]16", "16[]8[]0"));

        JLabel captionInfo = new JLabel(messages.get("ConfigureGitDialog.Caption"));
        // Font sizes go through ScreenHelper scaling so the text keeps its proportions on scaled
        // displays.
        captionInfo.setFont(GlobalStyles.Fonts.createSemibold(ScreenHelper.getScaledValue(16)));

        JLabel textInfo = new JLabel(messages.get("ConfigureGitDialog.Description"));
        textInfo.setFont(GlobalStyles.Fonts.createRegular(ScreenHelper.getScaledValue(12)));

        contentPanel.add(captionInfo);
        contentPanel.add(textInfo);

        return contentPanel;
    }

    @Override
    protected JComponent createFrameAndContent() {
        // The buttons are added after the base class has built the frame and content, with
        // Continue first and Cancel second.
        JComponent result = super.createFrameAndContent();

        JButton continueButton = SBButtonBuilder.createPrimaryButton()
            .setAction(new ContinueAction()).build();
        continueButton.setFocusable(false);
        addButton(continueButton);

        JButton cancelButton = SBButtonBuilder.createSecondaryButton()
            .setAction(new CancelAction()).build();
        cancelButton.setFocusable(false);
        addButton(cancelButton);

        return result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    class ContinueAction extends AbstractAction {
        ContinueAction() {
            super("Continue");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Clears the flag before hiding so a caller that resumes after the dialog closes reads
            // isCancelled as false.
            cancelled = false;
            ConfigureGitDialog.this.setVisible(false);
            // The preferences dialog opens only when Git preferences are not already enabled, and
            // only after this dialog is hidden.
            if (!ConfigureGitPreferencesDialog.isGitPreferencesEnabled()) {
                ConfigureGitPreferencesDialog gitPreferencesDialog = new ConfigureGitPreferencesDialog();
                UISupport.showDialog(gitPreferencesDialog);
            }
        }
    }

    class CancelAction extends AbstractAction {
        CancelAction() {
            super("Cancel");
            // Tags the action with the CANCEL button type under the "buttonActionName" key.
            putValue("buttonActionName", ButtonAction.TYPE.CANCEL);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only hides the dialog; cancelled keeps its initial true value.
            ConfigureGitDialog.this.setVisible(false);
        }
    }
}
