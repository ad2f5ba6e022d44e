// Stand-in for the host platform's contract of an inspector panel that shows and hides its own inspector area.
package com.eviware.soapui.support.components;

public interface JInspectorPanelInternal extends JInspectorPanel {
    void setInspectorsVisible(boolean visible);

    void setToolbarVisible(boolean visible);
}
