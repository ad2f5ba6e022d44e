// Stand-in for the host platform's per-environment store of a request's credentials and SSL keystore.
package com.eviware.soapui.environmentspec;

public interface AbstractRequestConfigAdapter extends AuthProfileHolderConfigAdapter {
    String getUsername(String environmentId);

    void setUsername(String username, String environmentId);

    String getPassword(String environmentId);

    void setPassword(String password, String environmentId);

    String getDomain(String environmentId);

    void setDomain(String domain, String environmentId);

    boolean getPreemptive(String environmentId);

    void setPreemptive(boolean preemptive, String environmentId);

    String getSslKeystore(String environmentId);

    void setSslKeystore(String sslKeystore, String environmentId);
}
