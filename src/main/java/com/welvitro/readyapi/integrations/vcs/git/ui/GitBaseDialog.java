/*
 * Base dialog for the Git screens. buildContent adds one secondary button and returns an empty
 * panel with a bottom rule for subclasses to fill. getCloseButtonType, which subclasses may
 * override, picks the button's caption, and both captions end in dialogCancelled.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class GitBaseDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitBaseDialog.class);

    protected enum CloseButtonType {CANCEL, CLOSE}

    public GitBaseDialog(String title, @Nullable Dimension preferredSize) {
        super(title, preferredSize);
    }

    /**
     * Leaves 16 px above and below the button row, 8 px on the right and none on the left.
     */
    protected Border getDefaultBottomPanelBorder() {
        return BorderFactory.createEmptyBorder(16, 0, 16, 8);
    }

    /**
     * Each call adds one button before creating the panel. Subclasses reach this through super and
     * then set their own layout on the returned panel.
     */
    public JComponent buildContent() {
        if (getCloseButtonType() == CloseButtonType.CLOSE) {
            addButton(SBButtonBuilder.createSecondaryButton().setAction(new CloseAction()).build());
        } else {
            addButton(SBButtonBuilder.createSecondaryButton().setAction(new CancelAction()).build());
        }

        JPanel contentPanel = new SBPanel();
        // A one-pixel line along the bottom edge separates the content from the button row.
        contentPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));
        return contentPanel;
    }

    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CANCEL;
    }

    /**
     * Differs from CancelAction only in its caption and inherits the dialogCancelled behavior.
     */
    private class CloseAction extends CancelAction {
        CloseAction() {
            super(messages.get("GitBaseDialog.Close.Button.Caption"));
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            this(messages.get("cancel"));
        }

        public CancelAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialogCancelled();
        }
    }

}
