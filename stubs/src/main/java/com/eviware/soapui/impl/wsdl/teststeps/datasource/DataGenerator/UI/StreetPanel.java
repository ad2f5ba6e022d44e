// Stand-in for the host platform's settings panel of the street address generator: whether the addresses are kept
// within a maximum length, and that length.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetGeneratedValueProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.StreetProperties;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class StreetPanel extends PropertyTypeBasePanel {
    private final JCheckBox restrictCheckBox;
    private final JSpinner maxLengthSpinner;

    public StreetPanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        StreetProperties properties = (StreetProperties) descriptor.getProperties();
        restrictCheckBox = getForm().appendCheckBox("Restrict length", "Keep addresses within the maximum length",
                properties.isLengthRestricted());
        maxLengthSpinner = new JSpinner(new SpinnerNumberModel(Math.max(StreetGeneratedValueProvider.MIN_LENGTH,
                properties.getMaxLength()), StreetGeneratedValueProvider.MIN_LENGTH, 200, 1));
        getForm().append("Maximum length", maxLengthSpinner);
        restrictCheckBox.addItemListener(e -> {
            properties.restrictLength(restrictCheckBox.isSelected());
            loadSampleTestArea(descriptor);
        });
        maxLengthSpinner.addChangeListener(e -> {
            properties.setMaxLength((Integer) maxLengthSpinner.getValue());
            loadSampleTestArea(descriptor);
        });
        appendCommonFields(8);
    }

    @Override
    protected void setDefaultPostfix() {
        restrictCheckBox.setSelected(false);
        maxLengthSpinner.setValue(StreetGeneratedValueProvider.MIN_LENGTH);
    }

    @Override
    protected String getPanelType() {
        return "Street Address";
    }
}
