// Stand-in for the host platform's marker of model items that have an authorization profile.
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;

public interface AuthProfileHolderContainer {
    AuthProfileHolder getAuthProfileHolder();

    /**
     * Whether the item offers the host's built-in auth profiles besides the project's own.
     */
    default boolean areBuiltInProfilesSupported() {
        return true;
    }
}
