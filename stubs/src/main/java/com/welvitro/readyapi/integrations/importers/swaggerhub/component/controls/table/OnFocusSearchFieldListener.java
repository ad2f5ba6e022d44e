// Stand-in for the host platform's listener that moves the focus back to the API catalogue's search field.
package com.welvitro.readyapi.integrations.importers.swaggerhub.component.controls.table;

public interface OnFocusSearchFieldListener {
    void onFocusSearchField();
}
