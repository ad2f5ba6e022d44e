package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.rest.mock.RestMockAction;

import org.apache.commons.lang3.StringUtils;

/**
 * Context used to provide the unique string with full context for a mocked Rest Parameter Dispatcher
 * To achieve this it uses reference to Operation (MockedAction) as well as additional information for context
 * (e.g. rootPath)
 */

public class RestParameterDispatcherContext implements ParameterDispatcherContext<RestMockAction> {
    private String rootPath;
    private RestMockAction action;

    public RestParameterDispatcherContext(RestMockAction action) {
        this.action = action;
        if (action != null) {
            if (action.getMockService() != null) {
                rootPath = action.getMockService().getPath();
            }
        }
        // Normalize rootPath to either empty or ending in a slash. For example, "/api" becomes
        // "/api/", while "/" and blank both become "".
        if (StringUtils.isBlank(rootPath) || rootPath.equals("/")) {
            rootPath = "";
        }
        else if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
    }


    /**
     * Get unique identifier for the resource that matches this context
     */
    @Override
    public String getResourcePath() {
        String actionRootPath = action.getResourcePath();
        // Drop the action path's leading slash to avoid a doubled slash, so "/api/" plus "/users"
        // gives "/api/users". With an empty root, "/users" is kept as is.
        if (rootPath.endsWith("/") && actionRootPath != null &&  actionRootPath.startsWith("/")) {
            return rootPath + actionRootPath.substring(1);
        }
        return rootPath + actionRootPath;
    }

    /**
     * Get the Operation that matches this context
     */
    @Override
    public RestMockAction getOperation() {
        return action;
    }
}
