// Stand-in for the host platform's listener of desktop panel events.
package com.eviware.soapui.ui.desktop;

public interface DesktopListener {
    void desktopPanelCreated(DesktopPanel desktopPanel);

    void desktopPanelSelected(DesktopPanel desktopPanel);
}
