// Stand-in for the host platform's Auth Manager tab (licensed): shows the auth-profile holder it was asked to
// select.
package com.eviware.soapui.impl.AuthRepository.Impl;

import com.eviware.soapui.impl.AuthRepository.AuthRepository;
import com.eviware.soapui.model.Releasable;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AuthManagerPanel extends JPanel implements Releasable {
    private final JLabel selectedHolder = new JLabel("No item selected");

    /**
     * Told when the user asks to see the profile an item uses.
     */
    public interface AuthManagerPanelEventListener {
        void onDiscoverProfile(String profileName);
    }

    public AuthManagerPanel(AuthRepository authRepository, AuthManagerPanelEventListener listener) {
        super(new BorderLayout());
        add(selectedHolder, BorderLayout.NORTH);
    }

    public void selectHolder(String holderName, boolean scrollToVisible) {
        selectedHolder.setText(holderName);
    }

    @Override
    public void release() {
    }
}
