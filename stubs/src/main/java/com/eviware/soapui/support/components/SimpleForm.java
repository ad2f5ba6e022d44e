// Stand-in for the host platform's simple form: labelled components one row each.
package com.eviware.soapui.support.components;

import com.welvitro.ready.ui.components.designkit.textfield.SBPasswordField;
import com.welvitro.ready.ui.components.designkit.textfield.SBTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;

public class SimpleForm {
    private final JPanel panel;
    private final Map<String, JComponent> components = new LinkedHashMap<>();
    private int row;
    /**
     * Starts at 0 in this stub, so a text field appended before setDefaultTextFieldColumns is
     * called takes its width from its content; the host's form starts text fields at a non-zero
     * default width.
     */
    private int defaultTextFieldColumns;

    public SimpleForm() {
        this(new JPanel(new GridBagLayout()));
    }

    /**
     * The columns of the host's form layout; the stand-in puts each row's components in a grid of its own.
     */
    public SimpleForm(String columnSpec) {
        this();
    }

    protected SimpleForm(JPanel panel) {
        this.panel = panel;
    }

    public void addSpace() {
        addSpace(5);
    }

    public boolean hasComponents() {
        return panel.getComponentCount() > 0;
    }

    public void addSpace(int size) {
        add(Box.createVerticalStrut(size), 0, 2, 0);
    }

    public JComponent append(String label, JComponent component) {
        JLabel labelComponent = new JLabel(label);
        labelComponent.setLabelFor(component);
        GridBagConstraints c = constraints(0, 1, 0);
        c.anchor = GridBagConstraints.WEST;
        panel.add(labelComponent, c);
        GridBagConstraints field = constraints(1, 1, 1);
        panel.add(component, field);
        row++;
        components.put(label, component);
        return component;
    }

    public SBTextField appendTextField(String label, String tooltip) {
        SBTextField textField = new SBTextField();
        textField.setColumns(defaultTextFieldColumns);
        textField.setToolTipText(tooltip);
        append(label, textField);
        return textField;
    }

    public SBTextField appendTextField(String label, String name, String tooltip, int columns) {
        SBTextField textField = appendTextField(label, tooltip);
        textField.setName(name);
        textField.setColumns(columns);
        return textField;
    }

    public JComboBox<Object> appendComboBox(String label, Object[] values, String tooltip) {
        return appendComboBox(label, new DefaultComboBoxModel<>(values), tooltip);
    }

    public JComboBox<Object> appendComboBox(String label, ComboBoxModel<?> model, String tooltip) {
        @SuppressWarnings("unchecked")
        JComboBox<Object> comboBox = new JComboBox<>((ComboBoxModel<Object>) model);
        comboBox.setToolTipText(tooltip);
        append(label, comboBox);
        return comboBox;
    }

    /**
     * The stand-in's rows keep their own alignment: labels at the left, components filling the width.
     */
    public void setRowAlignment(String labelAlignment, String rowHeight, String growth) {
    }

    public void setRowAlignment(String labelAlignment) {
    }

    public java.awt.Font getLabelFont() {
        return new JLabel().getFont();
    }

    public JCheckBox appendCheckBox(String label, String text, boolean selected) {
        JCheckBox checkBox = new JCheckBox(text, selected);
        append(label, checkBox);
        return checkBox;
    }

    /**
     * A button to the right of the last row's component.
     */
    public JButton addRightButton(Action action) {
        JButton button = new JButton(action);
        GridBagConstraints c = constraints(2, 1, 0);
        c.gridy = row - 1;
        panel.add(button, c);
        return button;
    }

    /**
     * A component in the label column of a row of its own.
     */
    public JComponent addLeftComponent(JComponent component) {
        add(component, 0, 1, 0);
        return component;
    }

    public void appendSeparator() {
        add(new JSeparator(), 0, 2, 1);
    }

    /**
     * The width, in columns, of the text fields appended after this.
     */
    public void setDefaultTextFieldColumns(int columns) {
        defaultTextFieldColumns = columns;
    }

    public JButton addButtonWithoutLabelToTheRight(String text, Action action) {
        JButton button = addRightButton(action);
        button.setText(text);
        return button;
    }

    public JComponent addComponent(JComponent component) {
        return append(component);
    }

    public void removeComponent(JComponent component) {
        panel.remove(component);
        panel.revalidate();
    }

    public JComponent append(JComponent component) {
        add(component, 0, 2, 1);
        return component;
    }

    private void add(java.awt.Component component, int column, int width, double weight) {
        panel.add(component, constraints(column, width, weight));
        row++;
    }

    private GridBagConstraints constraints(int column, int width, double weight) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = column;
        c.gridy = row;
        c.gridwidth = width;
        c.weightx = weight;
        c.fill = weight > 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        c.insets = new Insets(3, 4, 3, 4);
        return c;
    }

    /**
     * The value of the component appended under the label: a text field's text, a combo box's selected item, a
     * check box's state ("true" or "false"); null for any other component.
     */
    public String getComponentValue(String label) {
        JComponent component = components.get(label);
        if (component instanceof JPasswordField passwordField) {
            return new String(passwordField.getPassword());
        }
        if (component instanceof JTextComponent textComponent) {
            return textComponent.getText();
        }
        if (component instanceof JComboBox<?> comboBox) {
            return comboBox.getSelectedItem() == null ? null : String.valueOf(comboBox.getSelectedItem());
        }
        if (component instanceof JCheckBox checkBox) {
            return String.valueOf(checkBox.isSelected());
        }
        return null;
    }

    public SBPasswordField appendPasswordField(String label, String tooltip) {
        SBPasswordField passwordField = new SBPasswordField();
        passwordField.setToolTipText(tooltip);
        append(label, passwordField);
        return passwordField;
    }

    /**
     * The component appended under the label.
     */
    public JComponent getComponent(String label) {
        return components.get(label);
    }

    public JPanel getPanel() {
        return panel;
    }
}
