// Stand-in for the host platform's SOAP virtual service: its operations, responses and data sources kept in its
// config, and its runner, which serves the responses over HTTP on this machine's loopback interface.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockOperationPro;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WsdlMockService extends AbstractHttpMockService<WsdlMockOperation, MockServiceConfig>
        implements GenericMockService<WsdlMockOperation>, TestModelItem {
    private final List<VirtDataSource> dataSources = new ArrayList<>();
    private volatile WsdlMockRunner mockRunner;

    public WsdlMockService(WsdlProject project, MockServiceConfig config) {
        super(config, project, "/virt.svg");
        for (VirtDataSourceConfig dataSourceConfig : config.getVirtDataSourceList()) {
            dataSources.add(new VirtDataSource(this, dataSourceConfig));
        }
        for (MockOperationConfig operationConfig : config.getMockOperationList()) {
            getMockOperationList().add(new WsdlMockOperationPro(this, operationConfig));
        }
    }

    @Override
    public WsdlMockOperation getMockOperationByName(String name) {
        return ModelSupport.findModelItemByName(getMockOperationList(), name);
    }

    /**
     * The operation that answers a request with this SOAP action, or else whose operation is named like the first
     * element of the request's body; null when none does.
     */
    public WsdlMockOperation findMockOperation(String soapAction, String bodyElementName) {
        for (WsdlMockOperation mockOperation : getMockOperationList()) {
            WsdlOperation operation = mockOperation.getOperation();
            if (operation != null && soapAction != null && soapAction.equals(operation.getAction())) {
                return mockOperation;
            }
        }
        for (WsdlMockOperation mockOperation : getMockOperationList()) {
            WsdlOperation operation = mockOperation.getOperation();
            if (operation != null && bodyElementName != null && (bodyElementName.equals(operation.getName())
                    || bodyElementName.equals(operation.getBindingOperationName()))) {
                return mockOperation;
            }
        }
        return null;
    }

    public List<VirtDataSource> getVirtDataSourceList() {
        return Collections.unmodifiableList(dataSources);
    }

    public VirtDataSource getVirtDataSourceByName(String name) {
        return ModelSupport.findModelItemByName(dataSources, name);
    }

    /**
     * Removes the data source; the responses that read it are told by a "virtDataSource" change, while they can still
     * read it.
     */
    public void removeVirtDataSource(VirtDataSource dataSource) {
        int index = dataSources.indexOf(dataSource);
        if (index >= 0) {
            dataSources.remove(index);
            notifyPropertyChanged("virtDataSource", dataSource, null);
            getConfig().removeVirtDataSource(index);
        }
    }

    /**
     * Starts serving on the loopback interface at the service's port and path; a running service keeps its runner.
     */
    public synchronized WsdlMockRunner start() throws IOException {
        if (mockRunner == null) {
            mockRunner = new WsdlMockRunner(this);
        }
        return mockRunner;
    }

    public synchronized void stop() {
        if (mockRunner != null) {
            mockRunner.stop();
            mockRunner = null;
        }
    }

    /**
     * The runner while the service runs; null while it is stopped.
     */
    public WsdlMockRunner getMockRunner() {
        return mockRunner;
    }

    @Override
    public MockRequest createMockRequest(HttpServletRequest request, HttpServletResponse response,
            WsdlMockRunContext runContext) throws Exception {
        Map<String, List<String>> headers = new java.util.HashMap<>();
        for (String name : Collections.list(request.getHeaderNames())) {
            headers.put(name, Collections.list(request.getHeaders(name)));
        }
        return new WsdlMockRequest(new String(request.getInputStream().readAllBytes(),
                Objects.requireNonNullElse(request.getCharacterEncoding(), "UTF-8")), headers);
    }

    @Override
    public MockResult createMockResult(MockRequest request) {
        return () -> request;
    }

    @Override
    public String getAnalyticsTypeString() {
        return "SOAP";
    }

    @Override
    public List<? extends ModelItem> getChildren() {
        return getMockOperationList();
    }

    @Override
    public void release() {
        stop();
        super.release();
    }
}
