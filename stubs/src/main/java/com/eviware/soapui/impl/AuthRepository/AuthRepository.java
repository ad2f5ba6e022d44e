// Stand-in for the host platform's project store of authorization profiles.
package com.eviware.soapui.impl.AuthRepository;

public interface AuthRepository {
    void addListener(AuthRepositoryListener listener);

    void removeListener(AuthRepositoryListener listener);

    /**
     * The profile of that name; null when there is none.
     */
    AuthEntries.BaseAuthEntry getEntry(String name);
}
