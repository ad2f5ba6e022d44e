// Stand-in for the host platform's base of a value generator's settings panel: the generator's form, whether each
// value repeats and how often, a sample of the values it generates (or why it can't), and a button that sets the
// defaults back.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BaseParrotProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.components.SimpleForm;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

public abstract class PropertyTypeBasePanel extends SBPanel {
    protected final GeneratorDescriptor descriptor;
    private final SimpleForm form = new SimpleForm();
    private JCheckBox duplicateCheckBox;
    private JSpinner duplicateSpinner;
    private JTextArea sampleArea;

    protected PropertyTypeBasePanel(GeneratorDescriptor descriptor) {
        super(new BorderLayout());
        this.descriptor = descriptor;
        descriptor.setTab(this);
        add(form.getPanel(), BorderLayout.NORTH);
    }

    protected SimpleForm getForm() {
        return form;
    }

    /**
     * The name of the generator kind the panel edits.
     */
    protected abstract String getPanelType();

    /**
     * The number of sample values shown when the panel doesn't say.
     */
    protected int getSampleType() {
        return 5;
    }

    /**
     * The duplicate fields, a sample of this many values and the default values button, then the sample.
     */
    protected void appendCommonFields(int sampleRows) {
        appendDuplicate();
        appendSampleField(sampleRows);
        appendSetDefaultValueButton();
        loadSampleTestArea(descriptor);
    }

    protected void appendDuplicate() {
        duplicateCheckBox = form.appendCheckBox("Duplicate", "Repeat each value", descriptor.isRepeatValues());
        duplicateSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, descriptor.getRepetitionCount()), 1, 9999, 1));
        duplicateSpinner.setEnabled(descriptor.isRepeatValues());
        form.append("Times", duplicateSpinner);
        duplicateCheckBox.addItemListener(e -> {
            descriptor.setRepeatValues(duplicateCheckBox.isSelected());
            descriptor.setRepetitionCount((Integer) duplicateSpinner.getValue());
            duplicateSpinner.setEnabled(duplicateCheckBox.isSelected());
            loadSampleTestArea(descriptor);
        });
        duplicateSpinner.addChangeListener(e -> {
            descriptor.setRepetitionCount((Integer) duplicateSpinner.getValue());
            loadSampleTestArea(descriptor);
        });
    }

    protected void setDuplicateSelected(boolean selected) {
        duplicateCheckBox.setSelected(selected);
    }

    protected void setDuplicateValue(int times) {
        duplicateSpinner.setValue(times);
    }

    protected void appendSampleField(int rows) {
        sampleArea = new JTextArea(rows > 0 ? rows : getSampleType(), 30);
        sampleArea.setEditable(false);
        sampleArea.getAccessibleContext().setAccessibleName("Sample");
        form.append("Sample", new JScrollPane(sampleArea));
    }

    protected void appendSetDefaultValueButton() {
        form.addButtonWithoutLabelToTheRight("Default Values", null).addActionListener(e -> setDefaultValue());
    }

    /**
     * Sets the generator's settings back to their defaults, through the panel's fields.
     */
    protected void setDefaultValue() {
        setDefaultPostfix();
        setDuplicateSelected(false);
        setDuplicateValue(1);
        loadSampleTestArea(descriptor);
    }

    /**
     * Sets the panel's own fields to their defaults.
     */
    protected void setDefaultPostfix() {
    }

    /**
     * Shows sample values of the generator as the descriptor now describes it; a generator that can't be made
     * shows why.
     */
    protected void loadSampleTestArea(GeneratorDescriptor descriptor) {
        if (sampleArea == null) {
            return;
        }
        StringBuilder sample = new StringBuilder();
        try {
            BaseParrotProvider provider = descriptor.createProvider();
            for (int i = 0; i < sampleArea.getRows(); i++) {
                sample.append(i > 0 ? "\n" : "").append(provider.getNewValue());
            }
        } catch (RuntimeException e) {
            sample = new StringBuilder("Error: " + e.getMessage());
        }
        sampleArea.setText(sample.toString());
        sampleArea.setCaretPosition(0);
    }

    public String getSampleText() {
        return sampleArea == null ? "" : sampleArea.getText();
    }
}
