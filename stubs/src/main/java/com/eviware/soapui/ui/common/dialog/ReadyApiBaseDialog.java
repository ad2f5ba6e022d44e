// Stand-in for the host platform's base of modal dialogs: the subclass's content above a bar of buttons.
package com.eviware.soapui.ui.common.dialog;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.Border;

public abstract class ReadyApiBaseDialog extends JDialog {
    private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
    private boolean okPressed;

    protected ReadyApiBaseDialog(String title, Dimension size) {
        super(UISupport.getMainFrame(), title, true);
        setSize(size);
    }

    public abstract JComponent buildContent();

    /**
     * Builds the content and the button bar; subclasses call it once their fields are set.
     */
    protected void initLayout() {
        JPanel root = new JPanel(new BorderLayout());
        JComponent content = buildContent();
        content.setBorder(buildContentBorder());
        root.add(content, BorderLayout.CENTER);
        buttonBar.setBorder(getDefaultBottomPanelBorder());
        root.add(buttonBar, BorderLayout.SOUTH);
        setContentPane(root);
        setLocationRelativeTo(getOwner());
    }

    protected Border buildContentBorder() {
        return BorderFactory.createEmptyBorder(16, 16, 16, 16);
    }

    protected Border getDefaultBottomPanelBorder() {
        return BorderFactory.createEmptyBorder(16, 16, 16, 16);
    }

    protected void addButton(JButton button) {
        buttonBar.add(button);
    }

    protected void addCancelButton() {
        addButton(new JButton(new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(ActionEvent e) {
                okPressed = false;
                dispose();
            }
        }));
    }

    public boolean isOkPressed() {
        return okPressed;
    }

    /**
     * Closes the dialog as accepted.
     */
    public static class DefaultOkButtonAction extends AbstractAction {
        private final ReadyApiBaseDialog dialog;

        public DefaultOkButtonAction(ReadyApiBaseDialog dialog, String name) {
            super(name);
            this.dialog = dialog;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.okPressed = true;
            dialog.dispose();
        }
    }
}
