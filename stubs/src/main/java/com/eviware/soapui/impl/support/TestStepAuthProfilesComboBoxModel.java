// Stand-in for the host platform's choice of an API Connection step's auth profile: none or one of the project's
// profiles; the choice is the step's.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.config.AuthEntryConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.AuthRepository.AuthRepositoryListener;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public class TestStepAuthProfilesComboBoxModel extends AbstractListModel<String>
        implements ComboBoxModel<String>, AuthRepositoryListener {
    public static final String NO_AUTHORIZATION = "No Authorization";
    private final ProMultiConfigurationTestStep testStep;

    public TestStepAuthProfilesComboBoxModel(ProMultiConfigurationTestStep testStep) {
        this.testStep = testStep;
        testStep.getProject().getAuthRepository().addListener(this);
    }

    @Override
    public int getSize() {
        return testStep.getProject().getConfig().sizeOfAuthEntryArray() + 1;
    }

    @Override
    public String getElementAt(int index) {
        return index == 0 ? NO_AUTHORIZATION : testStep.getProject().getConfig().getAuthEntryArray(index - 1).getName();
    }

    @Override
    public Object getSelectedItem() {
        String authProfile = testStep.getAuthProfile();
        return authProfile == null ? NO_AUTHORIZATION : authProfile;
    }

    /**
     * "No Authorization" clears the step's profile.
     */
    @Override
    public void setSelectedItem(Object item) {
        String profile = item == null || NO_AUTHORIZATION.equals(item) ? null : item.toString();
        if (profile == null || testStep.getProject().getConfig().getAuthEntryList().stream()
                .map(AuthEntryConfig::getName).anyMatch(profile::equals)) {
            testStep.setAuthProfile(profile);
            fireContentsChanged(this, -1, -1);
        }
    }

    @Override
    public void entryAdded(AuthEntries.BaseAuthEntry entry) {
        fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void entryRemoved(String entryName) {
        fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void entryRenamed(String oldName, String newName) {
        fireContentsChanged(this, 0, getSize());
    }

    public void release() {
        testStep.getProject().getAuthRepository().removeListener(this);
    }
}
