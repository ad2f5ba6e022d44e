// Stand-in for the host platform's data sink of a Data Sink step: where the step writes its property values.
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;

import javax.swing.JComponent;

public interface DataSink {
    String getType();

    String getDescription();

    void init(DataSourceConfig config, WsdlDataSinkTestStep dataSinkStep);

    void setConfig(DataSourceConfig config);

    JComponent getComponent();

    void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception;

    /**
     * Writes one row of the step's property values; false when it wrote nothing.
     */
    boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties) throws Exception;

    void finish(TestCaseRunner testRunner, TestCaseRunContext context);

    void beforeSave();

    void addExternalDependency(List<ExternalDependency> dependencies);

    void release();
}
