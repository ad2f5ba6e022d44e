// Stand-in for the host platform's proxy settings of HTTP requests: whether the program's proxy is switched on.
package com.eviware.soapui.impl.wsdl.support.http;

import com.welvitro.ready.core.ApplicationEnvironment;

public class ProxyUtils {
    public static final String ENABLE_PROXY = "ProxySettings@enableProxy";

    public static boolean isProxyEnabled() {
        return ApplicationEnvironment.getSettings().getBoolean(ENABLE_PROXY);
    }
}
