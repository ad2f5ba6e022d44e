/*
 * Holds two Boolean flags, both true at first, in one shared instance that getInstance() creates
 * on its first call. reset() sets both flags to null, not back to true, so readers after a reset
 * must expect null.
 */
package com.welvitro.ready.ui.panel;

public class RunDesktopPanelParam {
    private Boolean isRunTestCase = true;
    private Boolean isStartRunTestCase = true;
    private static RunDesktopPanelParam instance = null;

    private RunDesktopPanelParam() {
    }

    public static RunDesktopPanelParam getInstance() {
        if (instance == null) {
            instance = new RunDesktopPanelParam();
        }
        return instance;
    }

    /**
     * Returns a Boolean that is null after reset(), so unboxing it straight into a boolean would
     * throw NullPointerException.
     */
    public Boolean isRunTestCase() {
        return isRunTestCase;
    }

    public void setRunTestCase(Boolean runTestCase) {
        isRunTestCase = runTestCase;
    }

    public Boolean isStartRunTestCase() {
        return isStartRunTestCase;
    }

    public void setIsStartRunTestCase(Boolean isStartRunTestCase) {
        this.isStartRunTestCase = isStartRunTestCase;
    }

    /**
     * Reads the static field, so on any instance reached through getInstance() this is true.
     */
    public boolean checkExists(){
        if (instance != null){
            return true;
        }
        return false;
    }

    public void reset(){
        setRunTestCase(null);
        setIsStartRunTestCase(null);
    }

}
