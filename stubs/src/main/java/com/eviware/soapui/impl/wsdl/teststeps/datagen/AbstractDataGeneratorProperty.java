// Stand-in for the host platform's base of the DataGen property types: name, mode and shared flag in the step's
// config, the type's own settings under "configuration", the settings panel built on first use.
package com.eviware.soapui.impl.wsdl.teststeps.datagen;

import com.eviware.soapui.config.DataGeneratorPropertyConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import javax.swing.JComponent;

public abstract class AbstractDataGeneratorProperty implements DataGeneratorProperty {
    private final String typeName;
    private final String description;
    private final boolean scripted;
    private DataGeneratorPropertyConfig config;
    private WsdlDataGeneratorTestStep step;
    private JComponent component;

    /**
     * scripted: the type's values come from a script.
     */
    protected AbstractDataGeneratorProperty(String typeName, String description, boolean scripted) {
        this.typeName = typeName;
        this.description = description;
        this.scripted = scripted;
    }

    void init(DataGeneratorPropertyConfig config, WsdlDataGeneratorTestStep step) {
        this.config = config;
        this.step = step;
        load(new XmlObjectConfigurationReader(config.getConfiguration()));
    }

    protected abstract void load(XmlObjectConfigurationReader reader);

    protected abstract void save(XmlObjectConfigurationBuilder builder);

    protected abstract JComponent buildUI();

    /**
     * Writes the type's settings into the property's config.
     */
    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        save(builder);
        config.setConfiguration(builder.finish());
    }

    DataGeneratorPropertyConfig getConfig() {
        return config;
    }

    /**
     * The config element that took the place of the old one, after the step moved it.
     */
    void setConfig(DataGeneratorPropertyConfig config) {
        this.config = config;
    }

    @Override
    public String getName() {
        return config.getName();
    }

    void setName(String name) {
        config.setName(name);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void setTypeName(String typeName) {
        step.changePropertyType(getName(), typeName);
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public GenerateMode getMode() {
        return config.getMode() == null ? GenerateMode.STEP : GenerateMode.valueOf(config.getMode());
    }

    @Override
    public void setMode(GenerateMode mode) {
        config.setMode(mode.name());
    }

    @Override
    public boolean isShared() {
        return config.getShared();
    }

    @Override
    public void setShared(boolean shared) {
        config.setShared(shared);
    }

    @Override
    public JComponent getComponent() {
        if (component == null) {
            component = buildUI();
        }
        return component;
    }

    @Override
    public void prepare(TestCaseRunContext context, TestCaseRunner testRunner) {
    }

    /**
     * The value of the step's last run, or a new one in READ mode.
     */
    @Override
    public String getValue() {
        return step.readValue(getName());
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }

    @Override
    public ModelItem getModelItem() {
        return step;
    }

    public WsdlDataGeneratorTestStep getDataGeneratorStep() {
        return step;
    }

    public WsdlTestCase getTestCase() {
        return step.getTestCase();
    }

    @Override
    public void release() {
    }
}
