// Stand-in for the host platform's core: the settings, workspace, registries and monitors of one running application.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.MockEngine;
import com.eviware.soapui.monitor.TestMonitor;
import com.eviware.soapui.plugins.PluginManager;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;

public interface SoapUICore {
    Settings getSettings();

    Workspace getWorkspace();

    TestMonitor getTestMonitor();

    MockEngine getMockEngine();

    SoapUIActionRegistry getActionRegistry();

    SoapUIFactoryRegistry getFactoryRegistry();

    ListenerRegistry getListenerRegistry();

    PluginManager getPluginManager();

    /**
     * The class loader that scripts and extensions load the program's classes through.
     */
    default ClassLoader getExtensionClassLoader() {
        return SoapUICore.class.getClassLoader();
    }
}
