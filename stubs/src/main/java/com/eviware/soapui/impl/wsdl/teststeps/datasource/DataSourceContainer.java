// Stand-in for the host platform's owner of a data source: the data source step with its ordered property names.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;

public interface DataSourceContainer extends MutableTestPropertyHolder {
    String DB_PREPARED_PROPERTIES_PROPERTY = DataSourceContainer.class.getName() + "@prepared-properties";

    DataSource getDataSource();

    DataSource setDataSource(String type);

    DataSourceContainerConfig getDataSourceContainerConfig();

    StringList getOrderedPropertyNames();

    int getPropertyCount();

    void addProperties(List<String> names);

    void removeProperties(List<String> names);

    void moveProperty(String name, int targetIndex);

    /**
     * Why the name can't be given to a property of the step, or null when it can.
     */
    String isValidPropertyName(String name);

    MutableTestPropertyHolder getTestPropertyHolder();

    ModelItem getModelItem();

    WsdlTestCase getTestCase();

    StringToStringMap getPreparedProperties();

    void setPreparedProperties(StringToStringMap preparedProperties);

    AbstractResourceContainer<DatabaseConnection> getDatabaseConnectionContainer();

    boolean repositionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception;
}
