// Stand-in for the host platform's callback from a tabbed dialog model to its dialog.
package com.welvitro.soapui.ui.dialogs.tabbed;

public interface TabbedModelChangedListener {
    void onModelChanged();
}
