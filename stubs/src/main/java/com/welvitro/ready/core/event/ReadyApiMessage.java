// Stand-in for the host platform's event-bus message type: every message posted on the bus implements it.
package com.welvitro.ready.core.event;

public interface ReadyApiMessage {
}
