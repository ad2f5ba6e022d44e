// Stand-in for the host platform's application event bus contract.
package com.welvitro.ready.core.event.bus;

import com.welvitro.ready.core.event.ReadyApiMessage;

public interface ReadyApiEventBus {
    void postAsync(ReadyApiMessage message);

    void post(ReadyApiMessage message);

    void register(Object listener);

    void unregister(Object listener);

    void clearEventBus();
}
