/*
 * Static factories for the small Swing widgets used in dialogs, each styled with fonts and colours
 * from the shared styles. Most labels wrap their text in HTML to colour it grey, so text passed in
 * is read as HTML and markup in it is rendered. The checkbox and combo box factories also set a
 * grey foreground. addEscapeAction binds Escape on a dialog to dispose it. No state is shared
 * between calls.
 */
package com.eviware.soapui.ui.readydialog.support;

import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class DialogSupport {

    /**
     * The text goes into the HTML unescaped, so a "<" in it is read as the start of a tag.
     * Produces the same label as createLabel.
     */
    public static JLabel createDescriptionLabel(String text) {
        JLabel label = new JLabel();
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        label.setText("<html><font color='#686868'>" + text + "</font></html>");
        return label;
    }

    /**
     * Blue and underlined rather than grey, with the same default font as the other labels.
     */
    public static JLabel createUnderscoredLabel(String text) {
        JLabel label = new JLabel();
        label.setText("<html><U><font color='#1270AA'>" + text + "</font></U></html>");
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        return label;
    }

    /**
     * The icon is set next to the same grey HTML text as createDescriptionLabel.
     */
    public static JLabel createDescriptionLabelWithIcon(String text, Icon icon) {
        JLabel label = new JLabel();
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        label.setText("<html><font color='#686868'>" + text + "</font></html>");
        label.setIcon(icon);
        return label;
    }

    public static JLabel createLabel(String text) {
        JLabel label = new JLabel();
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        label.setText("<html><font color='#686868'>" + text + "</font></html>");
        return label;
    }

    /**
     * Same as createLabel except for the larger font.
     */
    public static JLabel createBigLabel(String text) {
        JLabel label = new JLabel();
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.BIG);
        label.setText("<html><font color='#686868'>" + text + "</font></html>");
        return label;
    }

    public static JTextField createTextField(String defaultText) {
        JTextField textField = new JTextField(defaultText);
        textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        // Thirty columns sets the preferred width, which layouts that honour preferred sizes will
        // use; the one-pixel line border replaces the look and feel's own border.
        textField.setColumns(30);
        textField.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        textField.setBorder(BorderFactory.createLineBorder(GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_TEXT, 1, false));
        return textField;
    }

    public static JComboBox createComboBox(String[] values) {
        // Every combo box made here gets the same accessible name, so it does not tell two such
        // boxes apart.
        JComboBox comboBox = SBComboBoxFactory.small().items(values).accessibleName("DialogSupport.ComboBox").build();
        comboBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.HELP_LINK);
        comboBox.setForeground(Color.decode("#686868"));
        comboBox.setBackground(GlobalStyles.ComboBox.ENABLED_COLOR);
        return comboBox;
    }

    public static JCheckBox createCheckBox(boolean selected, String text) {
        // Starts from the shared checkbox factory and then overrides background, font and
        // foreground, so those settings from the factory are replaced.
        JCheckBox checkBox = ButtonFactory.createCheckBox();
        checkBox.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        checkBox.setSelected(selected);
        checkBox.setText(text);
        checkBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        checkBox.setForeground(Color.decode("#686868"));
        return checkBox;
    }

    public static SBRadioButton createRadioButton(boolean selected, String text) {
        SBRadioButton checkBox = new SBRadioButton();
        checkBox.setSelected(selected);
        checkBox.setText(text);
        return checkBox;
    }

    /**
     * WHEN_IN_FOCUSED_WINDOW makes Escape work wherever focus is inside the dialog, not only on
     * the root pane.
     */
    public static void addEscapeAction(JDialog dialog) {
        dialog.getRootPane().registerKeyboardAction(escapeKeyActionListener(dialog),
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }


    private static ActionListener escapeKeyActionListener(final JDialog dialog) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // dispose closes the dialog without any confirmation; window listeners get
                // windowClosed, not windowClosing.
                dialog.dispose();
            }
        };
    }
}
