// Stand-in for the host platform's data source contract: a source of rows for the properties of a data source step.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;

import javax.swing.JComponent;

public interface DataSource {
    String getType();

    String getDescription();

    void init(DataSourceConfig config, DataSourceContainer container);

    void setConfig(DataSourceConfig config);

    void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception;

    void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception;

    boolean isLoaded();

    /**
     * The next row, the values of the given properties by name, or null when the source is exhausted.
     */
    StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties)
            throws Exception;

    boolean isExhausted();

    void finish(TestCaseRunner testRunner, TestCaseRunContext context);

    JComponent getComponent();

    JComponent getPreparedProperties();

    PropertyExpansion[] getPropertyExpansions();

    void resolve(ResolveContext<?> context);

    void addExternalDependency(List<ExternalDependency> dependencies);

    void release();
}
