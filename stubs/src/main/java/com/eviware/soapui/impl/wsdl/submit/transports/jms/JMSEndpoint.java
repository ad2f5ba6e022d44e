// Stand-in for the host platform's JMS endpoint address ("jms://session::queue_name").
package com.eviware.soapui.impl.wsdl.submit.transports.jms;

public class JMSEndpoint {
    public static final String JMS_ENDPOINT_PREFIX = "jms://";

    public static boolean isJMSEndpoint(String endpoint) {
        return endpoint != null && endpoint.startsWith(JMS_ENDPOINT_PREFIX);
    }
}
