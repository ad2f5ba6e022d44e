/*
 * Auth profile holder for a model item: it reads and writes the profile through a config adapter
 * for the active environment and keeps it in step with the project's auth repository. The
 * constructor registers the holder as a repository listener when a project is reachable, and
 * release unregisters it before the superclass cleanup. When a repository entry is removed, a
 * profile pointing at it drops to no authorization; on a rename it follows the new name if
 * supported. Property changes are announced only while the active environment is not overridden.
 */
package com.eviware.soapui.environmentspec;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthProfileHolder;
import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;

public class DefaultAuthProfileHolder<T extends AuthProfileHolderConfigAdapter>
        extends BaseEnvironmentSpecDataHolderImpl<T>
        implements AuthProfileHolder, AuthRepositoryListener {

    public DefaultAuthProfileHolder(ModelItem modelItem, @Nullable T configAdapter) {
        super(configAdapter, modelItem);
        // If no project is reachable at this point, no listener is added and later repository
        // changes are not tracked.
        registerAuthRepositoryListener();
    }


    @Nullable
    protected AuthRepository getAuthRepository() {
        final Project project = getProject();
        if (project != null) {
            return project.getAuthRepository();
        }
        return null;
    }

    protected void registerAuthRepositoryListener() {
        final AuthRepository authRepository = getAuthRepository();
        if (authRepository != null) {
            authRepository.addListener(this);
        }
    }

    protected void unregisterAuthRepositoryListener() {
        final AuthRepository authRepository = getAuthRepository();
        if (authRepository != null) {
            authRepository.removeListener(this);
        }
    }

    @Nullable
    @Override
    public String getAuthProfile() {
        final T configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return null;
        }
        String result = configAdapter.getAuthProfile(getActiveEnvironmentId());
        // A blank adapter value reads as inherit-from-parent, matching what the adapter itself
        // substitutes.
        if (StringUtils.isBlank(result)) {
            result = AuthEntryTypeConfig.INHERIT_FROM_PARENT.toString();
        }
        return result;
    }

    @Override
    public void setAuthProfile(String authProfile) {
        String oldValue = getAuthProfile();
        // The comparison uses the effective value, so setting inherit when nothing is stored
        // returns early.
        if (com.eviware.soapui.support.StringUtils.sameText(authProfile, oldValue)) {
            return;
        }
        final T configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return;
        }
        configAdapter.setAuthProfile(authProfile, getActiveEnvironmentId());
        // The value is stored even when the active environment is overridden; only the event is
        // suppressed.
        if (!isActiveEnvironmentOverriden()) {
            //notify only if the active environment is not overridden
            notifyPropertyChanged("authProfile", oldValue, authProfile);
        }
    }

    @Override
    public boolean isAuthProfileSupported(String profileNameOrType) {
        // Every profile is accepted here; subclasses narrow this, and entryRenamed consults it.
        return true;
    }

    @Override
    public boolean areBuiltInProfilesSupported() {
        return true;
    }

    @Override
    public void entryAdded(AuthEntries.BaseAuthEntry entry) {
    }

    @Override
    public void entryRemoved(String entryName) {
        String currentProfileName = getAuthProfile();
        // For example, if the selected profile "Basic1" is removed from the repository, the holder
        // switches to NO_AUTHORIZATION through setAuthProfile, which also fires the change event.
        if (currentProfileName != null && currentProfileName.equals(entryName)) {
            setAuthProfile(AuthEntryTypeConfig.NO_AUTHORIZATION.toString());
        }
    }

    @Override
    public void entryRenamed(String oldName, String newName) {
        String currentProfileName = getAuthProfile();
        if (currentProfileName != null && currentProfileName.equals(oldName)) {
            // The rename is followed only if the new name passes isAuthProfileSupported, so a
            // subclass can refuse it and force NO_AUTHORIZATION.
            if (this.isAuthProfileSupported(newName)) {
                setAuthProfile(newName);
            } else {
                setAuthProfile(AuthEntryTypeConfig.NO_AUTHORIZATION.toString());
            }
        }
    }

    @Override
    public void release() {
        // The listener is removed before the superclass release, while the project is still
        // reachable for looking up the repository.
        unregisterAuthRepositoryListener();
        super.release();
    }

    @Override
    public void initNew(String environmentId) {
        // Without an adapter, environment initialisation and cloning do nothing.
        final T configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return;
        }
        configAdapter.initNew(environmentId);
    }

    @Override
    public void clone(String fromEnvironmentId, String toEnvironmentId) {
        final T configAdapter = getConfigAdapter();
        if (configAdapter == null) {
            return;
        }
        configAdapter.clone(fromEnvironmentId, toEnvironmentId);
    }
}
