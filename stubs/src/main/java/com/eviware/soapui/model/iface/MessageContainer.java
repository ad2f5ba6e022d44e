// Stand-in for the host platform's holder of one or more messages of a run: their properties, time and duration.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringMap;

public interface MessageContainer {
    /**
     * Custom properties of the exchange; null when it has none.
     */
    StringToStringMap getProperties();

    long getTimestamp();

    long getTimeTaken();
}
