// Stand-in for the host platform's marker of model items that have an authorization profile.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;

public interface AuthProfileHolderContainer {
    AuthProfileHolder getAuthProfileHolder();
}
