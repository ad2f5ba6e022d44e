/*
 * Shows a message's old content read-only on the left and its new content on the right, where it
 * can be edited by hand and saved back. The left side also shows the message's error text with a
 * Clear Error button and a list of XML validation errors; double-clicking a list entry selects the
 * matching line of the old content. setMessage moves the property listener to the new message and
 * loads both texts; after that, "content" and "error" events from the message refresh the panel.
 * The saving flag keeps the right-hand text from being reloaded while save() is writing it into
 * the message.
 */
package com.eviware.soapui.impl.wsdl.refactoring.panels.messages;

import com.eviware.soapui.impl.wsdl.refactoring.RefactorMessageData;
import com.eviware.soapui.impl.wsdl.refactoring.panels.RefactorColors;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class RefactorMessagePanel extends SBPanel implements PropertyChangeListener {
    private CommonJScrollPane oldTextScrollPane;
    private RSyntaxTextArea oldTextArea;
    private CommonJScrollPane newTextScrollPane;
    private RSyntaxTextArea newTextArea;
    private JCheckBox enableEdit;
    private JButton saveButton;
    private JPanel statusPanel;
    private JLabel statusLabel;
    private JButton clearErrorButton;

    private RefactorMessageData message;
    private boolean saving = false;
    private JList errorList;
    private CommonJScrollPane errorListScrollPane;

    public RefactorMessagePanel() {
        super(new BorderLayout());

        oldTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        oldTextArea.setEditable(false);
        oldTextScrollPane = new CommonJScrollPane(oldTextArea);
        JPanel oldMessagePanel = new SBPanel(new BorderLayout());
        oldMessagePanel.add(oldTextScrollPane, BorderLayout.CENTER);
        oldMessagePanel.add(createStatusPanel(), BorderLayout.NORTH);
        oldMessagePanel.add(createErrorList(), BorderLayout.SOUTH);

        newTextArea = SyntaxEditorUtil.createDefaultXmlSyntaxTextArea();
        newTextArea.setEditable(false);
        newTextScrollPane = new CommonJScrollPane(newTextArea);
        JPanel newMessagePanel = new SBPanel(new BorderLayout());
        newMessagePanel.add(newTextScrollPane, BorderLayout.CENTER);
        newMessagePanel.add(createButtons(), BorderLayout.NORTH);

        JPanel box = new SBPanel(new GridLayout(1, 2));
        box.add(oldMessagePanel);
        box.add(newMessagePanel);
        add(box, BorderLayout.CENTER);
    }

    private Component createErrorList() {
        errorList = new JList();
        // Double-clicks jump within the old text area, so error line numbers are taken to refer to
        // the old content.
        errorList.addMouseListener(new ValidationListMouseAdapter(errorList, oldTextArea));
        errorListScrollPane = new CommonJScrollPane(errorList);
        // The list stays hidden until updateError finds at least one validation error.
        errorListScrollPane.setVisible(false);
        return errorListScrollPane;
    }

    private JPanel createButtons() {
        JPanel buttonPanel = new SBPanel(new FlowLayout(FlowLayout.LEFT));

        enableEdit = ButtonFactory.createCheckBox("Edit Manually", false);
        enableEdit.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The box controls both editability and the Save button; while it is checked,
                // propertyChange also skips reloading, so manual edits are not overwritten by new
                // content.
                boolean selected = enableEdit.isSelected();
                newTextArea.setEditable(selected);
                saveButton.setEnabled(selected);
            }
        });
        buttonPanel.add(enableEdit);

        saveButton = SBButtonBuilder.createSecondaryButton().setText("Save").setEnabled(false).build();
        saveButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        buttonPanel.add(saveButton);

        return buttonPanel;
    }

    private JPanel createStatusPanel() {
        statusPanel = new SBPanel(new FlowLayout(FlowLayout.LEFT));

        clearErrorButton = SBButtonBuilder.createSecondaryButton().setText("Clear Error").setEnabled(false).build();
        clearErrorButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                clearError();
            }
        });
        statusPanel.add(clearErrorButton);

        statusLabel = new JLabel();
        statusPanel.add(statusLabel);

        return statusPanel;
    }

    public void setMessage(RefactorMessageData message) {
        // The previous message loses this listener first, so its later events no longer update
        // this panel.
        if (this.message != null) {
            this.message.removePropertyChangeListener(this);
        }

        this.message = message;

        // A null message clears both text areas to an empty string.
        oldTextArea.setText(message != null ? message.getOldContent() : "");
        updateContent();
        updateError();

        oldTextArea.setCaretPosition(0);
        newTextArea.setCaretPosition(0);

        // Setting the box fires its change listener when the state changes, which applies the
        // matching editability and Save button state; the listener on the new message is added
        // last.
        enableEdit.setSelected(message != null && message.isChangedManually());
        if (message != null) {
            message.addPropertyChangeListener(this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if ("content".equals(e.getPropertyName())) {
            if (!saving) {
                if (!enableEdit.isSelected()) {
                    newTextScrollPane.getVerticalScrollBar().getValue();
                    // The caret is kept across the reload and clamped into the new text: a caret
                    // at 350 in text shrunk to 200 characters moves to 199, and empty text gives
                    // -1, which is raised to 0.
                    int oldPos = newTextArea.getCaretPosition();
                    updateContent();
                    if (oldPos >= newTextArea.getText().length()) {
                        oldPos = newTextArea.getText().length() - 1;
                    }
                    if (oldPos < 0) {
                        oldPos = 0;
                    }

                    newTextArea.setCaretPosition(oldPos);

                }
            }
        } else if ("error".equals(e.getPropertyName())) {
            updateError();
        }
    }

    private void updateContent() {
        String text = message != null ? message.getContent() : "";
        // A message whose new content is null shows its old content instead; a null message gives
        // "" here and skips this branch.
        if (text == null) {
            text = message.getOldContent();
        }
        newTextArea.setText(text);
    }

    private void updateError() {
        String statusText = message != null ? message.getError() : null;
        // A null error text shows the OK color and disables Clear Error, so that button is enabled
        // only while a message with an error is loaded.
        Color statusColor = statusText != null ? RefactorColors.ERROR : RefactorColors.OK;
        statusLabel.setText(statusText);
        statusLabel.setForeground(statusColor);
        clearErrorButton.setEnabled(statusText != null);

        ValidationError[] errors = message != null ? message.getXmlErrors().toArray(new ValidationError[0]) : new ValidationError[0];
        errorList.setListData(errors);
        // The error list is shown only when the message has validation errors.
        if (errors.length == 0) {
            errorListScrollPane.setVisible(false);
        } else {
            errorListScrollPane.setVisible(true);
        }
    }

    private void save() {
        if (message == null) {
            return;
        }
        // The flag is set while setContent runs so the "content" event that follows does not
        // reload the text area; finally clears it even if setContent throws.
        saving = true;
        try {
            message.setContent(newTextArea.getText());
            newTextArea.setForeground(RefactorColors.OK);
        } finally {
            saving = false;
        }
    }

    private void clearError() {
        message.setError(null);
    }

    /**
     * Handles double-clicks on the error list by selecting the line a ValidationError names in the
     * given text area, and beeps when there is nothing to select.
     */
    private static final class ValidationListMouseAdapter extends MouseAdapter {
        private final JList list;
        private final RSyntaxTextArea textArea;

        public ValidationListMouseAdapter(JList list, RSyntaxTextArea textArea) {
            this.list = list;
            this.textArea = textArea;
        }

        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() < 2) {
                return;
            }

            int ix = list.getSelectedIndex();
            if (ix == -1) {
                return;
            }

            Object obj = list.getModel().getElementAt(ix);
            if (obj instanceof ValidationError) {
                ValidationError error = (ValidationError) obj;
                int lineNumber = error.getLineNumber();

                if (lineNumber >= 0) {
                    try {
                        textArea.setCaretPosition(textArea.getLineStartOffset(lineNumber - 1));
                        textArea.select(textArea.getLineStartOffset(lineNumber - 1), textArea.getLineEndOffset(lineNumber - 1));
                    } catch (BadLocationException e1) {
                        Logging.logError(e1, "Unable to highlight the invalid part of the input");
                    }
                    textArea.requestFocus();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            } else {
                Toolkit.getDefaultToolkit().beep();
            }
        }
    }
}
