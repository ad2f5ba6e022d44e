// Stand-in for the host platform's data source that a virtual service can read rows from as well.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

import java.util.List;

public interface MockDataSource {
    void prepare(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception;

    void load(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception;

    StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception;

    void finish(MockRunner mockRunner, MockRunContext context);

    void loadConfiguration(XmlObjectConfigurationReader reader);

    void saveConfiguration(XmlObjectConfigurationBuilder builder);
}
