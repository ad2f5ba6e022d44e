// Stand-in for the host platform's choice of where the licence flow talks to the user.
package com.welvitro.ready.license;

public enum LicenseUserInterface {
    UI,
    COMMAND_LINE
}
