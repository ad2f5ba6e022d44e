// Stand-in for the host platform's controller of one discovery session of a project: the recording proxy at the port
// kept in the settings (default 8081).
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.ready.core.ApplicationEnvironment;

public class RestDiscoveryController extends RestDiscoveryProxyController {
    public static final String HTTP_PORT_SETTING = "RestDiscovery@httpPort";
    public static final String HTTPS_PORT_SETTING = "RestDiscovery@httpsPort";
    private final WsdlProject project;

    public RestDiscoveryController(WsdlProject project) {
        super("localhost", port(HTTP_PORT_SETTING, 8081), port(HTTPS_PORT_SETTING, 8082));
        this.project = project;
    }

    private static int port(String setting, int defaultPort) {
        return (int) ApplicationEnvironment.getSettings().getLong(setting, defaultPort);
    }

    public WsdlProject getProject() {
        return project;
    }

    /**
     * What the previous recording method set up outside the program is undone: the system proxy.
     */
    public void cleanUpFromLastMethod() {
        resetSystemProxyPorts();
    }

    @Override
    public synchronized void changePort(int newPort) {
        super.changePort(newPort);
        ApplicationEnvironment.getSettings().setLong(HTTP_PORT_SETTING, newPort);
    }

    @Override
    public void changeHttpsPort(int newPort) {
        super.changeHttpsPort(newPort);
        ApplicationEnvironment.getSettings().setLong(HTTPS_PORT_SETTING, newPort);
    }
}
