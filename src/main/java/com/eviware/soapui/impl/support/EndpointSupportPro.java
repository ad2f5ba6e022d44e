/*
 * Reads and writes a request's endpoint, choosing between the service endpoint kept in a project
 * environment and the endpoint held by the connection itself. A connection with no operation
 * always uses the connection path. Otherwise the project behind the operation's interface decides.
 * Reading uses the environment only when the project is in environment mode. Writing goes to the
 * environment whenever the active one is an EnvironmentImpl and a service type can be derived.
 * Services are found by interface name plus service type, and the static getRequestEndpoint
 * overloads expose that lookup to other callers.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.Endpoint;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.Service;
import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Request;

public class EndpointSupportPro extends EndpointSupport {
    @Override
    public String getEndpoint(ApiConnection apiConnection) {
        Operation operation = apiConnection.getOperation();
        // Without an operation there is no interface or project to consult, so the value comes
        // straight from the connection.
        if (operation == null) {
            return getEndpointFromApiConnection(apiConnection);
        }
        // The cast requires the owning project to be a WsdlProjectPro; any other project type
        // throws ClassCastException here.
        WsdlProjectPro project = (WsdlProjectPro) operation.getInterface().getProject();
        if (project.isEnvironmentMode()) {
            Endpoint endpoint = getRequestEndpoint(apiConnection);
            // In environment mode a missing service, endpoint or endpoint config yields an empty
            // string rather than null, and the connection's own endpoint is not consulted.
            if (endpoint != null && endpoint.getConfig() != null) {
                return endpoint.getConfig().getStringValue();
            } else {
                return "";
            }
        } else {
            return getEndpointFromApiConnection(apiConnection);
        }
    }

    private String getEndpointFromApiConnection(ApiConnection apiConnection) {
        // Multi-configuration test steps keep their endpoint in their own config; every other
        // connection uses the base EndpointSupport behaviour.
        if (apiConnection instanceof ProMultiConfigurationTestStep) {
            return ((ProMultiConfigurationTestStep) apiConnection).getConfigEndpoint();
        } else {
            return super.getEndpoint(apiConnection);
        }
    }

    @Override
    public void setEndpoint(ApiConnection apiConnection, String endpoint) {
        Operation operation = apiConnection.getOperation();
        if (operation == null) {
            setEndpointToApiConnection(apiConnection, endpoint);
            return;
        }
        WsdlProjectPro project = (WsdlProjectPro) operation.getInterface().getProject();
        // Unlike getEndpoint, writing does not check environment mode: any active EnvironmentImpl
        // with a resolvable service type receives the value.
        Environment env = project.getActiveEnvironment();
        if (env instanceof EnvironmentImpl) {
            String serviceName = operation.getInterface().getName();
            ServiceConfig.Type.Enum serviceType = EnvironmentImpl.getRequestServiceType(apiConnection);
            // A null service type means this connection kind has no environment service, so the
            // value is stored on the connection instead.
            if (serviceType != null) {
                Service service = ((EnvironmentImpl) env).getService(serviceName, serviceType);
                // If no service matches the name and type, setEndpointToService does nothing, so
                // the value is not stored anywhere.
                setEndpointToService(service, endpoint);
            } else {
                setEndpointToApiConnection(apiConnection, endpoint);
            }
        } else {
            setEndpointToApiConnection(apiConnection, endpoint);
        }
    }

    private void setEndpointToApiConnection(ApiConnection apiConnection, String endpoint) {
        if (apiConnection instanceof ProMultiConfigurationTestStep) {
            ((ProMultiConfigurationTestStep) apiConnection).setConfigEndpoint(endpoint);
        } else {
            super.setEndpoint(apiConnection, endpoint);
        }
    }

    private void setEndpointToService(Service service, String endpoint) {
        // Only a null service is skipped; a found service is expected to have an endpoint with a
        // config.
        if (service != null) {
            service.getEndpoint().getConfig().setStringValue(endpoint);
        }
    }

    private static Endpoint getEndpointFromService(Service service) {
        return service != null ? service.getEndpoint() : null;
    }

    /**
     * Resolves against the project's active environment; the connection must have an operation,
     * since its interface leads to the project.
     */
    public static Endpoint getRequestEndpoint(ApiConnection request) {
        WsdlProjectPro project = (WsdlProjectPro) request.getOperation().getInterface().getProject();
        return getRequestEndpoint(request, project.getActiveEnvironment());
    }

    /**
     * Throws when the project has no environment of that name; a request without an operation
     * returns null without checking the name.
     */
    public static Endpoint getRequestEndpoint(Request request, String environmentName) throws Exception {
        Endpoint endpoint = null;
        Operation operation = request.getOperation();
        if (operation != null) {
            WsdlProjectPro project = (WsdlProjectPro) request.getOperation().getInterface().getProject();
            Environment environment = project.getEnvironmentByName(environmentName);
            if (environment == null) {
                throw new Exception("Environment with name [" + environmentName + "] is missing in Project ["
                        + project.getName() + "]");
            }
            endpoint = getRequestEndpoint(request, environment);
        }
        return endpoint;
    }

    private static Endpoint getRequestEndpoint(ApiConnection apiConnection, Environment environment) {
        // Only HTTP requests and multi-configuration steps in an EnvironmentImpl map to services;
        // a null environment fails the instanceof check and yields null.
        if (environment instanceof EnvironmentImpl && (apiConnection instanceof AbstractHttpRequest || apiConnection instanceof MultiConfigurationTestStep)) {
            String serviceName = apiConnection.getOperation().getInterface().getName();
            ServiceConfig.Type.Enum serviceType = EnvironmentImpl.getRequestServiceType(apiConnection);
            if (serviceType != null) {
                Service service = ((EnvironmentImpl) environment).getService(serviceName, serviceType);
                return getEndpointFromService(service);
            }
        }
        return null;
    }
}
