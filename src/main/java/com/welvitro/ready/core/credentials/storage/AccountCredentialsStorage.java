/*
 * Keeps credentials in memory, keyed by random UUIDs, and leaves persistence to subclasses through
 * saveSettings. Duplicate checks identify a credential by its name together with its type, so the
 * same name may appear under different types. Adding rejects an existing name-and-type pair, and
 * updating rejects a pair held by a different id. Both show an error dialog on rejection and
 * persist only on success. The listing methods sort by name, ignoring case.
 */
package com.welvitro.ready.core.credentials.storage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public abstract class AccountCredentialsStorage<T extends HasCredentialsName & HasCredentialsType<T2>, T2 extends Enum<T2>> {

    /**
     * Protected so subclasses can load it; entries placed here directly bypass the duplicate
     * checks.
     */
    protected Map<UUID, T> credentialsMap = new HashMap<>();

    private boolean credentialExist(T credential) {
        if (getCredentialsMapEntry(credential.getName(), credential.getType()) != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the matching name-and-type entry belongs to a different id, so saving
     * a record under its own id with an unchanged name is allowed.
     */
    private boolean isCredentialNameDuplicated(UUID id, T credential) {
        Map.Entry<UUID, T> entry = getCredentialsMapEntry(credential.getName(), credential.getType());
        if (entry == null) {
            return false;
        }

        if (entry.getKey().equals(id)) {
            return false;
        }
        return true;
    }

    protected abstract void saveSettings();

    @Nullable
    protected Map.Entry<UUID, T> getCredentialsMapEntry(String name, T2 credentialsType) {
        Map.Entry<UUID, T> result = credentialsMap.entrySet().stream()
                .filter(el -> el.getValue().getName().equals(name) &&
                        el.getValue().getType().equals(credentialsType))
                .findFirst()
                .orElse(null);
        return result;
    }

    /**
     * Add credential information to the storage.
     *
     * @param credential the credential to add to the storage
     * @return the id of the added credential, or {@code null} if a credential with the same name and type already exists
     */
    public UUID addCredentials(T credential) {
        return addCredentials(credential, true);
    }

    public void deleteCredentials(UUID id) {
        // Persists even when the id was absent and nothing was removed.
        this.credentialsMap.remove(id);
        saveSettings();
    }

    public T getCredentials(UUID id) {
        return this.credentialsMap.get(id);
    }

    public int getTotalProfilesCount() {
        return this.credentialsMap.size();
    }

    public Collection<UUID> getCredentialsIdList() {
        // Returns the map's key-set view, which reflects later changes to the storage.
        return this.credentialsMap.keySet();
    }

    /**
     * Updates the credentials by id.
     *
     * @param id          id record to update
     * @return returns <code>false</code> if another record already uses the same name and type.
     */
    public boolean setCredentials(UUID id, T credential) {
        // An id not yet in the map is inserted as a new entry by put.
        if (isCredentialNameDuplicated(id, credential)) {
            UISupport.showErrorMessage("The specified account has already been added");
            return false;
        }

        setCredentials(id, credential, true);
        return true;
    }

    public Collection<UUID> getFilteredCredentialsIdList(Predicate<Map.Entry<UUID, T>> predicate) {
        return this.credentialsMap.entrySet().stream()
                .filter(predicate)
                .sorted(Comparator.comparing(x -> x.getValue().getName(), String.CASE_INSENSITIVE_ORDER))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    public Collection<T> getCredentialsList() {
        return this.credentialsMap.values().stream()
                .sorted(Comparator.comparing(name -> name.getName(), String.CASE_INSENSITIVE_ORDER))
                .collect(Collectors.toList());
    }

    /**
     * The saveSettings flag lets callers add several entries and persist once. A duplicate returns
     * null without touching the map.
     */
    @Nullable
    protected UUID addCredentials(T credential, boolean saveSettings) {
        if (credentialExist(credential)) {
            UISupport.showErrorMessage("The specified account has already been added");
            return null;
        }
        UUID newId = UUID.randomUUID();
        setCredentials(newId, credential, saveSettings);
        return newId;
    }

    protected void setCredentials(UUID id, T credential, boolean saveSettings) {
        this.credentialsMap.put(id, credential);
        if (saveSettings) {
            saveSettings();
        }
    }
}
