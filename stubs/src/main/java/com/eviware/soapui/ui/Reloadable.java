// Stand-in for the host platform's view that builds its content again when the items it shows change.
package com.eviware.soapui.ui;

public interface Reloadable {
    void reload();
}
