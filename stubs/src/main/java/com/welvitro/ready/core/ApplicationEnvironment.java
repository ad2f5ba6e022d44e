// Stand-in for the host platform's static access to the running core, workspace, navigator and desktop.
package com.welvitro.ready.core;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.SoapUIDesktop;

import java.util.Timer;

public class ApplicationEnvironment {
    private static final Timer applicationTimer = new Timer("readyapi-timer", true);
    private static SoapUICore soapUICore;
    private static Navigator navigator;
    private static SoapUIDesktop desktop;

    public static void setSoapUICore(SoapUICore core) {
        soapUICore = core;
    }

    public static SoapUICore getSoapUICore() {
        return soapUICore;
    }

    public static Settings getSettings() {
        return soapUICore == null ? null : soapUICore.getSettings();
    }

    /**
     * The settings store writes its file on every change, so there is nothing left to write here.
     */
    public static void saveSettings() {
    }

    public static Workspace getWorkspace() {
        return soapUICore == null ? null : soapUICore.getWorkspace();
    }

    /**
     * The core's workspace; there is none to create before the core runs.
     */
    public static Workspace createWorkspace() throws SoapUIException {
        if (getWorkspace() == null) {
            throw new SoapUIException("The program's core is not running");
        }
        return getWorkspace();
    }

    /**
     * The page a browser shows for a URL it could not load, as a resource path.
     */
    public static String getBrowserErrorPage() {
        return "/com/welvitro/ready/core/browser-error.html";
    }

    public static TestMonitor getTestMonitor() {
        return soapUICore == null ? null : soapUICore.getTestMonitor();
    }

    public static Timer getApplicationTimer() {
        return applicationTimer;
    }

    public static Navigator getNavigator() {
        return navigator;
    }

    public static void setNavigator(Navigator newNavigator) {
        navigator = newNavigator;
    }

    public static SoapUIDesktop getDesktop() {
        return desktop;
    }

    public static void setDesktop(SoapUIDesktop newDesktop) {
        desktop = newDesktop;
    }
}
