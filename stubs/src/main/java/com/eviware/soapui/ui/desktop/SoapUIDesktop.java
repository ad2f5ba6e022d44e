// Stand-in for the host platform's desktop: the area that shows the editor panels of model items.
package com.eviware.soapui.ui.desktop;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.action.swing.ActionList;

import javax.swing.JComponent;

public interface SoapUIDesktop {
    void init();

    void release();

    JComponent getDesktopComponent();

    ActionList getActions();

    DesktopPanel showDesktopPanel(ModelItem modelItem);

    DesktopPanel showDesktopPanel(DesktopPanel desktopPanel);

    boolean hasDesktopPanel(ModelItem modelItem);

    DesktopPanel getDesktopPanel(ModelItem modelItem);

    DesktopPanel[] getDesktopPanels();

    boolean closeDesktopPanel(DesktopPanel desktopPanel);

    boolean closeDesktopPanel(ModelItem modelItem);

    boolean closeAll();

    void minimize(DesktopPanel desktopPanel);

    void maximize(DesktopPanel desktopPanel);

    void transferTo(SoapUIDesktop newDesktop);

    void addDesktopListener(DesktopListener listener);

    void removeDesktopListener(DesktopListener listener);

    void addInspector(String title, String description);

    void setInspectorContent(String title, JComponent component);

    void removeInspector(String title);

    void hideInspectors();

    void showInspectors();

    boolean areInspectorsVisible();

    boolean hasInspectors();

    boolean isInspectorClosed();

    void setInspectorClosed(boolean isClosed);

    boolean isActiveDesktop();

    void moduleUIPrefsChanged();
}
