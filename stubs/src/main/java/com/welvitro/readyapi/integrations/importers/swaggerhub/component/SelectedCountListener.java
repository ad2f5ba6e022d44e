// Stand-in for the host platform's listener told how many catalogue APIs are selected.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

public interface SelectedCountListener {
    void selectedCountChanged(int selectedCount);
}
