// Stand-in for the host platform's holder of the authorization profile an item uses, per environment.
package com.eviware.soapui.impl.AuthRepository;

import com.eviware.soapui.model.Releasable;

public interface AuthProfileHolder extends Releasable {
    String getAuthProfile();

    void setAuthProfile(String authProfile);

    boolean isAuthProfileSupported(String profileNameOrType);

    boolean areBuiltInProfilesSupported();

    void initNew(String environmentId);

    void clone(String fromEnvironmentId, String toEnvironmentId);
}
