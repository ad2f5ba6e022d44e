// Stand-in for the host platform's kinds of installed licence; the ordinal is what user preferences store.
package com.welvitro.ready.license;

public enum LicenseType {
    TRIAL
}
