// Stand-in for the host platform's manager of the recording proxy's root certificate in the operating system's store.
// The recording proxy here does not intercept HTTPS, so no certificate is made, installed, exported or removed.
package com.eviware.soapui.impl.wsdl.monitor.sslproxy;

import com.eviware.soapui.support.UISupport;

public class SystemProxyManager {
    public static final String NO_CERTIFICATE = "HTTPS traffic is not recorded, so there is no root certificate to export.";

    public static boolean isSmartBearCAInstalled() {
        return false;
    }

    public static void exportSmartBearCACertificate() {
        UISupport.showInfoMessage(NO_CERTIFICATE);
    }

    public static void revokeSmartBearCA() {
    }
}
