// Stand-in for the host platform's base of virtual services: config, properties, operations, run listeners and last
// result.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.BaseMockServiceConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.resolver.ResolveContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class AbstractMockService<MockOperationType extends MockOperation, MockServiceConfigType extends BaseMockServiceConfig, Dispatcher>
        extends AbstractTestPropertyHolderWsdlModelItem<MockServiceConfigType> {
    private final List<MockOperationType> mockOperations = new ArrayList<>();
    private final List<MockRunListener> mockRunListeners = new ArrayList<>();
    private MockResult<MockRequest, MockResponse> lastMockResult;

    protected AbstractMockService(MockServiceConfigType config, ModelItem parent, String icon) {
        super(config, parent, icon);
    }

    protected void initAssertions(MockServiceConfigType config) {
    }

    @Override
    protected List<PropertyConfig> getPropertyConfigList() {
        return getConfig().getPropertyList();
    }

    @Override
    protected PropertyConfig addNewPropertyConfig() {
        return getConfig().addNewProperty();
    }

    public void addMockRunListener(MockRunListener listener) {
        mockRunListeners.add(listener);
    }

    public List<MockOperationType> getMockOperationList() {
        return mockOperations;
    }

    public MockResult<MockRequest, MockResponse> getLastMockResult() {
        return lastMockResult;
    }

    public void resolve(ResolveContext<?> context) {
    }

    public abstract String getAnalyticsTypeString();

    public abstract String getAssertableContent();

    public abstract String getAssertableMetadata();

    public abstract String getAssertablePath();

    public abstract TestStep getTestStep();

    public abstract Set<Interface> getUsedInterfaces();

    public abstract String[] getCompleteAnalyticsStrings();

    public abstract boolean isRouteToLiveOperation();

    public abstract void setRouteToLiveOperation(boolean routeToLiveOperation);

    public abstract boolean isRecordedForConditionalMatch();

    public abstract void setRecordedForConditionalMatch(boolean recordedForConditionalMatch);

    public abstract boolean isAddUnmatchedOperation();

    public abstract void setAddUnmatchedOperation(boolean addUnmatchedOperation);
}
