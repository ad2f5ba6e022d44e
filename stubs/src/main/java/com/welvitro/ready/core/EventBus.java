// Stand-in for the host platform's static holder of the one application event bus.
package com.welvitro.ready.core;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;

public class EventBus {
    public static final ReadyApiEventBus eventBus = new MBassadorEventBus();

    public static ReadyApiEventBus getEventBus() {
        return eventBus;
    }
}
