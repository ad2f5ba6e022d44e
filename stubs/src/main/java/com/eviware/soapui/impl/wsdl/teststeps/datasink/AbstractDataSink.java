// Stand-in for the host platform's base data sink: keeps its config element and the step it belongs to.
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

public abstract class AbstractDataSink implements DataSink {
    private final String type;
    private final String description;
    private DataSourceConfig config;
    private WsdlDataSinkTestStep dataSinkStep;

    protected AbstractDataSink(String type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Takes the config element and the step, then reads the sink's settings from the config.
     */
    @Override
    public void init(DataSourceConfig config, WsdlDataSinkTestStep dataSinkStep) {
        this.config = config;
        this.dataSinkStep = dataSinkStep;
        load(new XmlObjectConfigurationReader(config.getConfiguration()));
    }

    public WsdlDataSinkTestStep getDataSinkStep() {
        return dataSinkStep;
    }

    protected abstract void load(XmlObjectConfigurationReader reader);

    protected abstract void save(XmlObjectConfigurationBuilder builder);

    /**
     * Writes the sink's settings into its config element.
     */
    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        save(builder);
        config.setConfiguration(builder.finish());
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
    }

    /**
     * Keeps the settings in the step's config when the project is saved.
     */
    @Override
    public void beforeSave() {
        saveConfig();
    }

    @Override
    public void release() {
    }
}
