// Stand-in for the host platform's Auth Repository tab (licensed): shows the profile it was asked to select.
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AuthRepositoryPanel extends JPanel {
    private final AuthRepository authRepository;
    private final JLabel selectedProfile = new JLabel("No profile selected");

    public AuthRepositoryPanel(AuthRepository authRepository) {
        super(new BorderLayout());
        this.authRepository = authRepository;
        add(selectedProfile, BorderLayout.NORTH);
    }

    public void selectProfile(String profileName) {
        if (authRepository.getEntry(profileName) != null) {
            selectedProfile.setText(profileName);
        }
    }
}
