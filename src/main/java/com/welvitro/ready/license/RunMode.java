/*
 * Holds one process-wide run mode. setActiveRunMode accepts the first value and later repeats of
 * it, but throws if a different mode follows. getActiveRunMode returns null until a mode is set.
 */
package com.welvitro.ready.license;

public enum RunMode {
    UI, // A regular UI mode
    COMMAND_LINE, // A CLI mode
    VIRT_SERVER; // Virtualization

    private static RunMode activeRunMode;

    public static void setActiveRunMode(RunMode runMode) {
        if( activeRunMode!=null && activeRunMode!=runMode ) {
            throw new RuntimeException( "RunMode already set to " + activeRunMode );
        }
        activeRunMode = runMode;
    }

    public static RunMode getActiveRunMode() { return activeRunMode; }

}
