// Stand-in for the host platform's static access to the core's registries.
package com.welvitro.ready.core;

import com.eviware.soapui.SoapUIProCore;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistry;
import com.eviware.soapui.support.listener.ListenerRegistry;

public class Registries {
    public static SoapUIActionRegistry getActionRegistry() {
        return SoapUIProCore.getInstance().getActionRegistry();
    }

    public static SoapUIFactoryRegistry getFactoryRegistry() {
        return SoapUIProCore.getInstance().getFactoryRegistry();
    }

    public static ListenerRegistry getListenerRegistry() {
        return SoapUIProCore.getInstance().getListenerRegistry();
    }
}
