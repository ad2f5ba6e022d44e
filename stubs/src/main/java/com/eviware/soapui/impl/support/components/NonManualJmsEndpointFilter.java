// Stand-in for the host platform's endpoint filter that leaves out the JMS endpoints of an API (jms://…): an HTTP
// request cannot be sent to them, so only one typed in by hand is kept.
package com.eviware.soapui.impl.support.components;

import java.util.function.Predicate;

public class NonManualJmsEndpointFilter implements Predicate<String> {
    @Override
    public boolean test(String endpoint) {
        return endpoint != null && !endpoint.toLowerCase().startsWith("jms://");
    }
}
