// Stand-in for the host platform's signed licence token; toString gives the encoded token.
package com.welvitro.ready.license.slm.tokens.license;

public class LicenseToken {
    private final String encodedToken;

    public LicenseToken(String encodedToken) {
        this.encodedToken = encodedToken;
    }

    @Override
    public String toString() {
        return encodedToken;
    }
}
