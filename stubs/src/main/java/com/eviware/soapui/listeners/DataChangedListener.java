// Stand-in for the host platform's data change callback.
package com.eviware.soapui.listeners;

public interface DataChangedListener {
    void dataChanged();
}
