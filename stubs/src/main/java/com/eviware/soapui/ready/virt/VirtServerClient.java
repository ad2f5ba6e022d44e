// Stand-in for the host platform's client of remote VirtServers, which are not rebuilt: it knows no VirtServer, and
// answers a request for a VirtServer's virtual services with an error.
package com.eviware.soapui.ready.virt;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.messages.AvailableVirtServersMessage;
import com.welvitro.ready.messages.VirtInfoMessageRequest;
import com.welvitro.ready.messages.VirtInfoMessageResponse;
import com.welvitro.ready.messages.VirtServerInfoRequestMessage;

import java.util.List;

import net.engio.mbassy.listener.Handler;

public class VirtServerClient {
    private final ReadyApiEventBus eventBus;

    public VirtServerClient(ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
        eventBus.register(this);
    }

    @Handler
    public void handleServerInfoRequest(VirtServerInfoRequestMessage message) {
        eventBus.post(new AvailableVirtServersMessage(List.of()));
    }

    @Handler
    public void handleVirtInfoRequest(VirtInfoMessageRequest message) {
        eventBus.post(new VirtInfoMessageResponse(List.of(),
                "No VirtServer at " + message.getURL() + " can be reached from this program"));
    }
}
