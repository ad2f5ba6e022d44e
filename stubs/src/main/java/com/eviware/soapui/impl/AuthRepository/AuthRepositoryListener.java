// Stand-in for the host platform's listener of authorization profile changes.
package com.eviware.soapui.impl.AuthRepository;

public interface AuthRepositoryListener {
    void entryAdded(AuthEntries.BaseAuthEntry entry);

    void entryRemoved(String entryName);

    void entryRenamed(String oldName, String newName);
}
