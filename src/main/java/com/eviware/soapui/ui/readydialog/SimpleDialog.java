/*
 * Builds a reusable form dialog with three parts: a coloured heading at the top, a two-column grid
 * of labelled inputs in the middle, and a help link above Cancel and Done buttons at the bottom.
 * The constructor lays out this frame. Callers then add inputs through the append methods, which
 * place a label and an input in one row of contentPanel and return the input so its value can be
 * read afterwards. showDialog packs the modal dialog and blocks in setVisible(true) until one of
 * the two button actions closes it. It then returns the returnValue those actions wrote: 1 for
 * Done, 0 for Cancel.
 */
package com.eviware.soapui.ui.readydialog;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.SBPanel;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.ready.ui.components.designkit.combobox.SBComboBoxFactory;
import com.welvitro.ready.ui.components.designkit.radiobuttons.SBRadioButton;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

@Deprecated(forRemoval = true, since = "2023")
public class SimpleDialog {
    /**
     * Sizes for the text field and text area, counted in characters and rows rather than pixels.
     */
    public static final int MEDIUM_TEXT_FIELD_COLUMNS = 30;
    public static final int MEDIUM_TEXT_AREA_COLUMNS = 20;
    public static final int MEDIUM_TEXT_AREA_ROWS = 10;

    private JDialog dialog = new JDialog();
    private JPanel dialogPanel;
    private URI url;
    /**
     * A label column at natural width after a 10-pixel inset, a 20-pixel gap, then an input column
     * that fills and grows. It starts empty and is filled by the append methods.
     */
    private JPanel contentPanel = new SBPanel(new MigLayout("", "10[]20[fill,grow]10", "10[]10"));

    private JButton doneButton;
    private JButton cancelButton;

    private final int OK_OPTION = 1;
    private final int CANCEL_OPTION = 0;
    /**
     * Written only by DoneAction and CancelAction. Its initial 0 equals CANCEL_OPTION, so
     * showDialog returns 0 if neither button has run.
     */
    private int returnValue;

    public SimpleDialog(String windowTitle, String helpLabel, String helpLink, String descriptionTitle) {
        dialogPanel = new SBPanel(new MigLayout("", "fill, grow", "grow, fill"));
        // URI.create throws IllegalArgumentException for a malformed link, so an invalid helpLink
        // fails construction. The stored URI is what the help label's click listener opens.
        url = URI.create(helpLink);
        dialog.setModal(true);

        dialogPanel.add(createDescription(descriptionTitle), "dock north, wrap, growx");
        dialog.setTitle(windowTitle);
        // The content grid docks in the centre and spans, taking the space left between the
        // heading and the toolbar.
        dialogPanel.add(contentPanel, "dock center, grow, span");
        dialogPanel.add(createNavigationToolbarWithHelp(helpLabel, helpLink), "dock south, grow,");

        dialog.setContentPane(dialogPanel);
        // The size is taken from the panel's preferred size before any inputs are appended.
        // appendTextArea, removeComponent and showDialog pack again later.
        Dimension dimension = dialogPanel.getPreferredSize();
        dialog.setSize(dimension);
        dialog.setResizable(true);
    }

    private JPanel createDescription(String description) {
        JPanel panel = new SBPanel(new MigLayout("fillx", "", ""));
        JLabel title = new JLabel();
        // Wrapping the text in HTML lets the label render it in the given colour.
        title.setText("<html><font color='#1270AA'>" + description + "</font></html>");
        title.setFont(new Font("Times New Roman", Font.PLAIN, 20));
        panel.add(title, "align center");
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return panel;
    }

    private JPanel createNavigationToolbarWithHelp(String helpLabel, String helpLink) {
        // A single-column stack: the help strip first, then the button row beneath it.
        JPanel panel = new SBPanel(new MigLayout("wrap 1", "[fill,grow]10", ""));
        JPanel helpPanel = new SBPanel(new MigLayout(""));
        // Only top and bottom one-pixel lines, which set the help strip apart from the content
        // above and the buttons below.
        helpPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.ReadyApiStyles.Colors.BORDER));
        JLabel help = new JLabel("<html><font color='#1270AA'>" + helpLabel + "</font></html>");
        // Clicking the label opens url through openWebpage; the hand cursor set below marks the
        // label as clickable.
        help.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                openWebpage(url);
            }
        });
        help.setCursor(new Cursor(Cursor.HAND_CURSOR));
        helpPanel.add(help);

        JPanel navigationButtonsPanel = new SBPanel(new MigLayout("", "[]10", "[]10[]20"));

        doneButton = SBButtonBuilder.createPrimaryButton()
                .setAction(new DoneAction("Done")).build();
        cancelButton = SBButtonBuilder.createSecondaryButton()
                .setAction(new CancelAction("Cancel")).build();
        // "push" on Cancel takes the free horizontal space and right-aligns it, so Cancel and Done
        // sit together at the right edge with Done last.
        navigationButtonsPanel.add(cancelButton, "push, al right");
        navigationButtonsPanel.add(doneButton, "");
        panel.add(helpPanel);
        panel.add(navigationButtonsPanel);
        return panel;
    }

    private void openWebpage(URI uri) {
        // Desktop.getDesktop is called only when isDesktopSupported is true, because otherwise it
        // throws UnsupportedOperationException. Without BROWSE support, a click does nothing.
        Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
        if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
            // Any failure from browse is printed, not rethrown, so the dialog stays open.
            try {
                desktop.browse(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the dialog without disposing it. This ends the modal wait in showDialog, which then
     * returns OK_OPTION.
     */
    class DoneAction extends AbstractAction {
        public DoneAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            SimpleDialog.this.returnValue = OK_OPTION;
            SimpleDialog.this.dialog.setVisible(false);
        }
    }

    /**
     * dispose also ends the modal wait in showDialog, which then returns CANCEL_OPTION.
     */
    class CancelAction extends AbstractAction {
        public CancelAction(String name) {
            super(name);
        }

        public void actionPerformed(ActionEvent e) {
            SimpleDialog.this.returnValue = CANCEL_OPTION;
            SimpleDialog.this.dialog.dispose();
        }
    }

    /**
     * The area is wrapped in a scroll pane, so text beyond its 10 rows scrolls. Unlike the other
     * append methods except removeComponent, this one revalidates and packs right away.
     */
    public JTextArea appendTextArea(String labelText, String defaultText) {
        JTextArea textArea = new JTextArea(defaultText);
        textArea.setBorder(BorderFactory.createLineBorder(GlobalStyles.ReadyApiStyles.Colors.BORDER));
        textArea.setRows(MEDIUM_TEXT_AREA_ROWS);
        textArea.setColumns(MEDIUM_TEXT_AREA_COLUMNS);
        textArea.setLineWrap(true);
        textArea.setBorder(BorderFactory.createLineBorder(
                GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_BUTTON_BACKGROUND, 1, false));
        JLabel label = createLabel(labelText);
        contentPanel.add(label);
        contentPanel.add(new CommonJScrollPane(textArea), "wrap");
        dialogPanel.revalidate();
        dialog.pack();
        return textArea;
    }

    /**
     * The check box sits in the input column beside its label; no selected state is set here.
     */
    public JCheckBox appendCheckBox(String labelText) {
        JCheckBox checkBox = ButtonFactory.createCheckBox();
        checkBox.setBorder(BorderFactory.createLineBorder(GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_TEXT,
                1, false));
        checkBox.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        JLabel label = createLabel(labelText);
        contentPanel.add(label);
        contentPanel.add(checkBox, "wrap");
        return checkBox;
    }

    public JTextField appendTextField(String labelText, String defaultText) {
        JTextField textField = new JTextField(defaultText);
        textField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        textField.setColumns(MEDIUM_TEXT_FIELD_COLUMNS);
        textField.setBorder(BorderFactory.createLineBorder(GlobalStyles.ReadyApiStyles.Colors.DISABLED_STEP_TEXT,
                1, false));
        JLabel label = createLabel(labelText);
        contentPanel.add(label);
        contentPanel.add(textField, "wrap");
        return textField;
    }

    /**
     * Only the button is added, with no separate label, so it sits in the label column and "wrap"
     * starts the next row after it.
     */
    public SBRadioButton appendRadioButton(String labelText, boolean selected) {
        SBRadioButton radioButton = new SBRadioButton(labelText, selected);
        contentPanel.add(radioButton, "wrap");
        return radioButton;
    }

    public JComboBox appendComboBox(String labelText, String[] values) {
        JLabel label = createLabel(labelText);
        // Items appear in array order. The accessible name is fixed, so every combo box from this
        // class carries the same one.
        JComboBox comboBox = SBComboBoxFactory.small().items(values).accessibleName("SimpleDialog.ComboBox").build();
        comboBox.setBackground(GlobalStyles.ComboBox.ENABLED_COLOR);
        comboBox.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        contentPanel.add(label);
        contentPanel.add(comboBox, "wrap");
        return comboBox;

    }


    /**
     * Removes one component and repacks. Because the append methods add a label and an input
     * separately, removing an input leaves its label in place.
     */
    public void removeComponent(JComponent component) {
        this.contentPanel.remove(component);
        this.dialogPanel.revalidate();
        this.dialog.pack();
    }

    private JLabel createLabel(String labelText) {
        JLabel label = new JLabel(labelText);
        label.setText(labelText);
        label.setForeground(GlobalStyles.ReadyApiStyles.Colors.TEXT);
        label.setFont(GlobalStyles.ReadyApiStyles.Fonts.DEFAULT);
        return label;
    }

    /**
     * Revalidates and packs first, so inputs appended since construction are sized in. Because the
     * dialog is modal, setVisible(true) blocks until Done or Cancel closes it, and only then is
     * returnValue read.
     */
    public int showDialog() {
        dialog.revalidate();
        dialog.pack();
        this.dialog.setVisible(true);
        return this.returnValue;
    }


    /**
     * Exposes the live content panel rather than a copy; components added through it are sized
     * when showDialog packs.
     */
    public JPanel getPanel() {
        return this.contentPanel;
    }

    /**
     * The append methods pass MigLayout constraint strings such as "wrap". After a different
     * manager is set, those strings are handed to it instead.
     */
    public void setLayoutManager(LayoutManager lm) {
        this.contentPanel.setLayout(lm);

    }

    /**
     * Adds without a constraint string, so under MigLayout the component takes the next cell in
     * the current row.
     */
    public void addComponent(JComponent component) {
        this.contentPanel.add(component);

    }
}
