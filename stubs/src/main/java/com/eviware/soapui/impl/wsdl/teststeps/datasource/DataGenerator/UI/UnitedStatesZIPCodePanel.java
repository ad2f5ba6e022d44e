// Stand-in for the host platform's settings panel of the US ZIP code generator: plain codes, ZIP+4, or both mixed.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.USZipCodeProperties;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class UnitedStatesZIPCodePanel extends PropertyTypeBasePanel {
    public static final String[] FORMAT_TYPE = {"All", "ZIP", "ZIP+4"};
    private final JComboBox<Object> formatComboBox;

    public UnitedStatesZIPCodePanel(GeneratorDescriptor descriptor) {
        super(descriptor);
        USZipCodeProperties properties = (USZipCodeProperties) descriptor.getProperties();
        formatComboBox = getForm().appendComboBox("Format", new DefaultComboBoxModel<>(FORMAT_TYPE), "Select ZIP code format");
        formatComboBox.setSelectedItem(properties.getFormat());
        formatComboBox.addItemListener(e -> {
            properties.setFormat((String) formatComboBox.getSelectedItem());
            loadSampleTestArea(descriptor);
        });
        appendCommonFields(8);
    }

    @Override
    protected void setDefaultPostfix() {
        formatComboBox.setSelectedItem(FORMAT_TYPE[0]);
    }

    @Override
    protected String getPanelType() {
        return "United States ZIP Code";
    }
}
