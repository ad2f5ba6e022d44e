// Stand-in for the host platform's per-environment store of an item's authorization profile name.
package com.eviware.soapui.environmentspec;

public interface AuthProfileHolderConfigAdapter extends BaseEnvironmentSpecConfigAdapter {
    String getAuthProfile(String environmentId);

    void setAuthProfile(String authProfile, String environmentId);
}
