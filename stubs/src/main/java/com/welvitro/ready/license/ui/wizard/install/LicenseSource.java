// Stand-in for the host platform's places a licence can come from.
package com.welvitro.ready.license.ui.wizard.install;

public enum LicenseSource {
    ONLINE,
    SERVER,
    FILE,
    NO_LICENSE
}
