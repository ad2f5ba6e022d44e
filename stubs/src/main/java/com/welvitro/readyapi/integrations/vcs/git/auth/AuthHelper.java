// Stand-in for the host platform's opener of a Git hosting server's page that generates access tokens.
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.readyapi.integrations.vcs.git.AuthException;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class AuthHelper {
    /**
     * Opens the server's token page, given relative to the server address, in the system browser.
     */
    public void generateToken(String serverAddress, String generateTokenUrl, String title) throws AuthException {
        try {
            Desktop.getDesktop().browse(URI.create(serverAddress.replaceAll("/+$", "") + generateTokenUrl));
        } catch (IOException | RuntimeException e) {
            throw new AuthException("Cannot open the " + title + " token page: " + e.getMessage(), e);
        }
    }
}
