// Stand-in for the host platform's Data Sink step: on each run it expands its properties and writes them to its
// data sink.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.DataSinkStepConfig;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.LinkedHashMap;
import java.util.Map;

public class WsdlDataSinkTestStep extends WsdlTestStep {
    private DataSinkStepConfig stepConfig;
    private DataSink dataSink;

    public WsdlDataSinkTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        // forLoadTest is ignored in this stub; the public class passes it on to the WsdlTestStep
        // constructor, which keeps it for isForLoadTest.
        super(testCase, config);
        if (config.getConfig() == null) {
            config.addNewConfig();
        }
        stepConfig = (DataSinkStepConfig) config.getConfig().changeType(DataSinkStepConfig.type);
        if (stepConfig.getDataSink() != null) {
            dataSink = DataSinkRegistry.get().create(stepConfig.getDataSink().getType());
            if (dataSink != null) {
                dataSink.init(stepConfig.getDataSink(), this);
            }
        }
    }

    /**
     * Takes the config its test case moved it to, and so does its data sink.
     */
    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        stepConfig = (DataSinkStepConfig) config.getConfig().changeType(DataSinkStepConfig.type);
        if (dataSink != null) {
            dataSink.setConfig(stepConfig.getDataSink());
        }
    }

    public DataSink getDataSink() {
        return dataSink;
    }

    /**
     * Switches to a new data sink of the type; the step keeps one data sink element, its settings start afresh.
     */
    public DataSink setDataSink(String type) {
        if (dataSink != null && dataSink.getType().equals(type)) {
            return dataSink;
        }
        DataSink newDataSink = DataSinkRegistry.get().create(type);
        if (newDataSink == null) {
            return dataSink;
        }
        DataSink old = dataSink;
        if (old != null) {
            old.release();
        }
        DataSourceConfig sinkConfig = stepConfig.getDataSink() == null ? stepConfig.addNewDataSink() : stepConfig.getDataSink();
        sinkConfig.setType(type);
        if (sinkConfig.isSetConfiguration()) {
            sinkConfig.unsetConfiguration();
        }
        newDataSink.init(sinkConfig, this);
        dataSink = newDataSink;
        notifyPropertyChanged("dataSink", old, newDataSink);
        return newDataSink;
    }

    public int getPropertyCount() {
        return getPropertyNames().length;
    }

    public Map<String, TestProperty> getProperties() {
        Map<String, TestProperty> properties = new LinkedHashMap<>();
        for (TestProperty property : getPropertyList()) {
            properties.put(property.getName(), property);
        }
        return properties;
    }

    public void setPropertyValue(String name, String value) {
        TestProperty property = getProperty(name);
        if (property != null) {
            property.setValue(value);
        }
    }

    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        if (dataSink != null) {
            dataSink.prepare(testRunner, context);
        }
    }

    /**
     * Writes the expanded property values to the data sink; fails without a data sink or when it fails.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext context) {
        DataSinkTestStepResult result = new DataSinkTestStepResult(this);
        result.startTimer();
        for (TestProperty property : getPropertyList()) {
            result.values.put(property.getName(), PropertyExpander.expandProperties(context, property.getValue()));
        }
        if (dataSink == null) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage("No data sink is chosen");
        } else {
            try {
                result.setStatus(dataSink.save(testRunner, context, result.values)
                        ? TestStepResult.TestStepStatus.OK : TestStepResult.TestStepStatus.FAILED);
            } catch (Exception e) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.setError(e);
                result.addMessage(e.getMessage());
            }
        }
        result.stopTimer();
        return result;
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext context) {
        if (dataSink != null) {
            dataSink.finish(testRunner, context);
        }
    }

    @Override
    public void beforeSave() {
        if (dataSink != null) {
            dataSink.beforeSave();
        }
    }

    @Override
    public void release() {
        if (dataSink != null) {
            dataSink.release();
        }
        super.release();
    }

    /**
     * The result of a run, with the property values that were written.
     */
    public static class DataSinkTestStepResult extends WsdlTestStepResult {
        private final StringToStringMap values = new StringToStringMap();

        public DataSinkTestStepResult(WsdlDataSinkTestStep testStep) {
            super(testStep);
        }

        public StringToStringMap getValues() {
            return values;
        }
    }
}
