// Stand-in for the host platform's virtual REST operation: the resource path and method it answers, its
// responses, the default response and its parameter dispatch rules, kept in its config.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.mock.dispatch.DefaultParameterRuleEngine;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.mock.MockOperation;

import java.util.ArrayList;
import java.util.List;

public class RestMockAction extends AbstractWsdlModelItem<RESTMockActionConfig>
        implements MockOperation<RestMockRequest, RestMockResponse> {
    public static final String RESOURCE_PATH_PROPERTY = RestMockAction.class.getName() + "@resourcePath";
    private static final String DEFAULT_ICON = "/rest_virt_action.svg";
    private final List<RestMockResponse> responses = new ArrayList<>();

    public RestMockAction(RESTMockActionConfig config, ModelItem parent) {
        super(config, parent, DEFAULT_ICON);
        for (RESTMockResponseConfig responseConfig : config.getResponseList()) {
            responses.add(new RestMockResponse(this, responseConfig));
        }
    }

    /**
     * The virtual service that holds this operation, or null.
     */
    @Override
    public RestMockService getMockService() {
        return getParent() instanceof RestMockService service ? service : null;
    }

    /**
     * The stand-in's virtual operations are not linked to a resource of a REST service.
     */
    @Override
    public Operation getOperation() {
        return null;
    }

    /**
     * The path of the operation's resource, below the service's path.
     */
    public String getResourcePath() {
        return getConfig().getResourcePath();
    }

    public void setResourcePath(String resourcePath) {
        String old = getResourcePath();
        getConfig().setResourcePath(resourcePath);
        notifyPropertyChanged(RESOURCE_PATH_PROPERTY, old, resourcePath);
    }

    public RestMockResponse addNewMockResponse(String name) {
        RESTMockResponseConfig responseConfig = getConfig().addNewResponse();
        responseConfig.setName(name);
        RestMockResponse response = new RestMockResponse(this, responseConfig);
        responses.add(response);
        return response;
    }

    @Override
    public List<RestMockResponse> getMockResponses() {
        return new ArrayList<>(responses);
    }

    @Override
    public RestMockResponse getMockResponseByName(String name) {
        return responses.stream().filter(response -> response.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public String getDefaultResponse() {
        return getConfig().getDefaultResponse();
    }

    public void setDefaultResponse(String name) {
        getConfig().setDefaultResponse(name);
    }

    @Override
    public ParameterRuleEngine getParameterRuleEngine(ParameterDispatcherContext dispatcherContext) {
        if (getConfig().getParameterDispatcherRules() == null) {
            getConfig().addNewParameterDispatcherRules();
        }
        return new DefaultParameterRuleEngine(getConfig().getParameterDispatcherRules(), dispatcherContext);
    }

    public static String getDefaultIcon() {
        return DEFAULT_ICON;
    }
}
