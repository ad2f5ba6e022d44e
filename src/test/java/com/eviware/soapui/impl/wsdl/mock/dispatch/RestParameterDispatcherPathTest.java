/*
 * Checks how the dispatcher context joins a mock service path with an action's resource path. The
 * helper overrides getPath and getResourcePath on anonymous subclasses so each case fixes both
 * inputs; a null service path means the action has no service at all.
 */
package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RestParameterDispatcherPathTest {

    private static String resourcePath(String servicePath, String actionPath) {
        RestMockService service = servicePath == null ? null : new RestMockService(ModelItemConfig.Factory.newInstance(), null) {
            @Override
            public String getPath() {
                return servicePath;
            }
        };
        RestMockAction action = new RestMockAction(RESTMockActionConfig.Factory.newInstance(), service) {
            @Override
            public String getResourcePath() {
                return actionPath;
            }
        };
        return new RestParameterDispatcherContext(action).getResourcePath();
    }

    @Test
    void theServicePathAndTheResourcePathJoinWithOneSlash() {
        // The cases cover a trailing slash on the service ("/api/" + "/users"), a root service
        // ("/"), no service, and a resource path without a leading slash ("users"); each gives
        // exactly one slash at the join.
        assertEquals("/api/users", resourcePath("/api", "/users"));
        assertEquals("/api/users", resourcePath("/api/", "/users"));
        assertEquals("/users", resourcePath("/", "/users"));
        assertEquals("/users", resourcePath(null, "/users"));
        assertEquals("/api/users", resourcePath("/api", "users"));
    }
}
