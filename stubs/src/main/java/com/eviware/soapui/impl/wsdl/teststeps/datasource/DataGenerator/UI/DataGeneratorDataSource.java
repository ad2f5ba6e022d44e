// Stand-in for the host platform's data source of generated values (type "Data Generator"): each property of the
// step has a generator (street address, US ZIP code, custom string or date and time), chosen and set up in the
// source's editor for the property selected in the step's property list; a run gives the number of rows asked for.
// The generators are kept as JSON in the source's config.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.panels.teststeps.DataSourcePropertyListProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.AbstractDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.BaseParrotProvider;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorDescriptor;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.GeneratorType;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.SBPanel;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public class DataGeneratorDataSource extends AbstractDataSource {
    public static final String TYPE = "Data Generator";
    private static final ObjectMapper JSON = new ObjectMapper();
    private Map<String, GeneratorDescriptor> descriptors = new LinkedHashMap<>();
    private String rows = "10";
    private DataSourcePropertyListProvider propertyListProvider;
    private int lastSelectedProperty = -1;
    private String shownProperty;
    private Map<String, BaseParrotProvider> providers;
    private int rowsGiven;
    private int rowCount;
    private JComponent component;
    private JComboBox<GeneratorType> typeComboBox;
    private SBPanel generatorArea;

    public DataGeneratorDataSource() {
        super(TYPE, "Generates values for each property");
    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        rows = reader.readString("rows", "10");
        try {
            descriptors = JSON.readValue(reader.readString("generators", "{}"),
                    new TypeReference<LinkedHashMap<String, GeneratorDescriptor>>() {
                    });
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Unreadable generators of a data generator source", e);
        }
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        try {
            builder.add("rows", rows).add("generators", JSON.writeValueAsString(descriptors));
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPropertyListProvider(DataSourcePropertyListProvider propertyListProvider) {
        this.propertyListProvider = propertyListProvider;
    }

    /**
     * Gives each property of the step a generator, where it has none yet: a custom string.
     */
    public void ensureDescriptors() {
        for (String property : getDataSourceContainer().getOrderedPropertyNames()) {
            getDescriptor(property);
        }
    }

    public GeneratorDescriptor getDescriptor(String property) {
        GeneratorDescriptor descriptor = descriptors.get(property);
        if (descriptor == null) {
            descriptor = GeneratorType.customString.getDefaultDescriptor();
            descriptors.put(property, descriptor);
            saveConfig();
        }
        return descriptor;
    }

    /**
     * Gives the property a new generator of this kind, with its defaults.
     */
    public void setType(String property, GeneratorType type) {
        if (getDescriptor(property).getType() != type) {
            descriptors.put(property, type.getDefaultDescriptor());
            saveConfig();
            if (property.equals(shownProperty)) {
                shownProperty = null;
                switchTo(property);
            }
        }
    }

    /**
     * Shows the generator of this property in the editor.
     */
    public void switchTo(String propertyName) {
        if (component == null || propertyName.equals(shownProperty)) {
            return;
        }
        shownProperty = propertyName;
        GeneratorDescriptor descriptor = getDescriptor(propertyName);
        typeComboBox.setSelectedItem(descriptor.getType());
        generatorArea.removeAll();
        generatorArea.add(new JLabel("Generator of " + propertyName), BorderLayout.NORTH);
        generatorArea.add(descriptor.getType().createPanel(descriptor), BorderLayout.CENTER);
        generatorArea.revalidate();
        generatorArea.repaint();
    }

    public void setLastSelectedProperty(int index) {
        lastSelectedProperty = index;
    }

    public int getLastSelectedProperty() {
        return lastSelectedProperty;
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            JComponent settings = createSettingsPanel();
            addField(settings, "Rows", rows, value -> rows = value);
            typeComboBox = new JComboBox<>(GeneratorType.getPropertyTypes());
            typeComboBox.getAccessibleContext().setAccessibleName("Type");
            typeComboBox.addActionListener(e -> {
                if (shownProperty != null) {
                    setType(shownProperty, (GeneratorType) typeComboBox.getSelectedItem());
                }
            });
            settings.add(new JLabel("Type"));
            settings.add(typeComboBox);
            generatorArea = new SBPanel(new BorderLayout());
            SBPanel panel = new SBPanel(new BorderLayout());
            panel.add(settings, BorderLayout.NORTH);
            panel.add(new JScrollPane(generatorArea), BorderLayout.CENTER);
            component = panel;
            if (propertyListProvider != null && propertyListProvider.getPropertyList().getSelectedValue() != null) {
                switchTo(propertyListProvider.getPropertyList().getSelectedValue().toString());
            }
        }
        return component;
    }

    /**
     * Makes a generator for each property, from its settings as they are now.
     */
    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        saveConfig();
        try {
            rowCount = Integer.parseInt(rows.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Rows of the data generator source is no number: " + rows);
        }
        providers = new LinkedHashMap<>();
        for (String property : properties) {
            providers.put(property, getDescriptor(property).createProvider());
        }
        rowsGiven = 0;
    }

    @Override
    public boolean isLoaded() {
        return providers != null;
    }

    /**
     * The next row's values of the properties; a row that is skipped (no properties given) generates none.
     */
    @Override
    public StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) {
        if (isExhausted()) {
            return null;
        }
        rowsGiven++;
        StringToStringMap values = new StringToStringMap();
        for (String property : properties == null ? List.<String>of() : properties) {
            values.put(property, providers.computeIfAbsent(property, p -> getDescriptor(p).createProvider()).getNewValue());
        }
        return values;
    }

    @Override
    public boolean isExhausted() {
        return providers == null || rowsGiven >= rowCount;
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        providers = null;
    }
}
