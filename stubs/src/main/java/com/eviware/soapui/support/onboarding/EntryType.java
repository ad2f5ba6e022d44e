// Stand-in for the host platform's kinds of guided-tour targets.
package com.eviware.soapui.support.onboarding;

public enum EntryType {
    MODULE, ACTION, PANEL, INSPECTOR, DIALOG, OK_DIALOG, CLOSE_DIALOG, PANEL_OPENER
}
