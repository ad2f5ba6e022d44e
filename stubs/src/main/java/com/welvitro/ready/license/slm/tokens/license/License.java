// Stand-in for the host platform's licence as issued by the licence service.
package com.welvitro.ready.license.slm.tokens.license;

public class License {
    public enum LicenseKind {
        LICENSE_KEY
    }

    private final LicenseKind kind;

    public License(LicenseKind kind) {
        this.kind = kind;
    }

    public LicenseKind getKind() {
        return kind;
    }
}
