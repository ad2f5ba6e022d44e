// Stand-in for the host platform's listener that highlights a panel's title when its content changed.
package com.eviware.soapui.support.components;

public interface ComponentTitleHighlightListener {
    void setHighlighted(boolean highlighted);
}
