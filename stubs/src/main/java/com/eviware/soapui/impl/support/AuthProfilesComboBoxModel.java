// Stand-in for the host platform's list of authorization profiles to choose from, filled by its options provider.
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.AuthRepository.AuthOptionsProvider;

import javax.swing.DefaultComboBoxModel;

public class AuthProfilesComboBoxModel extends DefaultComboBoxModel<String> {
    public AuthProfilesComboBoxModel(AuthOptionsProvider optionsProvider) {
        super(optionsProvider.getAuthOptions().toArray(new String[0]));
    }
}
