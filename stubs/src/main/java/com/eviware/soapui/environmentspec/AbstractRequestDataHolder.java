// Stand-in for the host platform's request data of the active environment: credentials, SSL keystore, auth profile.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.wsdl.support.wss.WssCrypto;

public interface AbstractRequestDataHolder extends AuthProfileHolder {
    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    String getDomain();

    void setDomain(String domain);

    boolean getPreemptive();

    void setPreemptive(boolean preemptive);

    WssCrypto getSslKeystore();

    void setSslKeystore(WssCrypto sslKeystore);
}
