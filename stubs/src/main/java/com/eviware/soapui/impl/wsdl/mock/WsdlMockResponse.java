// Stand-in for the host platform's response of a SOAP virtual operation: its envelope, HTTP status, properties and
// the data source it reads rows from, kept in its config.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.mock.MockResponse;

import java.util.List;

public class WsdlMockResponse extends AbstractTestPropertyHolderWsdlModelItem<MockResponseConfig> implements MockResponse {
    private final WsdlMockOperation mockOperation;

    public WsdlMockResponse(WsdlMockOperation mockOperation, MockResponseConfig config) {
        super(config, mockOperation, "/mockResponse.svg");
        this.mockOperation = mockOperation;
    }

    public WsdlMockOperation getMockOperation() {
        return mockOperation;
    }

    public MutableTestPropertyHolder getPropertyHolder() {
        return this;
    }

    public String getResponseContent() {
        return getConfig().getResponseContent();
    }

    public void setResponseContent(String content) {
        String old = getResponseContent();
        getConfig().setResponseContent(content);
        notifyPropertyChanged("responseContent", old, content);
    }

    public int getResponseHttpStatus() {
        return getConfig().getHttpResponseStatus();
    }

    /**
     * The name of the virtual service's data source whose rows the response is expanded with; null for none.
     */
    public String getDataSourceName() {
        return getConfig().getDataSource();
    }

    public void setDataSourceName(String name) {
        String old = getDataSourceName();
        if (name == null) {
            if (getConfig().isSetDataSource()) {
                getConfig().unsetDataSource();
            }
        } else {
            getConfig().setDataSource(name);
        }
        notifyPropertyChanged("dataSource", old, name);
    }

    @Override
    protected List<PropertyConfig> getPropertyConfigList() {
        return getConfig().getPropertyList();
    }

    @Override
    protected PropertyConfig addNewPropertyConfig() {
        return getConfig().addNewProperty();
    }
}
