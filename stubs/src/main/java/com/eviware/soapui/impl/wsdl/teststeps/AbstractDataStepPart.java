// Stand-in for the host platform's common part of a data source and a data sink: keeps its config element and the
// step it belongs to.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

public abstract class AbstractDataStepPart<T> {
    private final String type;
    private final String description;
    private DataSourceConfig config;
    private T step;

    protected AbstractDataStepPart(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Takes the config element and the step, then reads the settings from the config.
     */
    public void init(DataSourceConfig config, T step) {
        this.config = config;
        this.step = step;
        load(new XmlObjectConfigurationReader(config.getConfiguration()));
    }

    public void setConfig(DataSourceConfig config) {
        this.config = config;
    }

    public DataSourceConfig getConfig() {
        return config;
    }

    protected T getStep() {
        return step;
    }

    protected abstract void load(XmlObjectConfigurationReader reader);

    protected abstract void save(XmlObjectConfigurationBuilder builder);

    /**
     * Writes the settings into the config element.
     */
    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        save(builder);
        config.setConfiguration(builder.finish());
    }

    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
    }

    public void release() {
    }
}
