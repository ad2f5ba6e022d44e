// Stand-in for the host platform's SOAP virtual operation of this edition, whose responses can read rows from a data
// source of their virtual service.
package com.eviware.soapui.ready.virt.wsdl;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;

public class WsdlMockOperationPro extends WsdlMockOperation {
    public WsdlMockOperationPro(WsdlMockService mockService, MockOperationConfig config) {
        super(mockService, config);
    }

    /**
     * A response that names a data source of the service takes its columns as properties and follows it.
     */
    @Override
    protected WsdlMockResponse createResponse(MockResponseConfig responseConfig) {
        WsdlMockResponsePro response = new WsdlMockResponsePro(this, responseConfig);
        String dataSourceName = response.getDataSourceName();
        if (getMockService().getVirtDataSourceByName(dataSourceName) != null) {
            response.setDataSourceName(dataSourceName);
        }
        return response;
    }
}
