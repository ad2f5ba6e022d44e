// Stand-in for the host platform's request for the VirtServers known to the program, answered by an
// AvailableVirtServersMessage.
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class VirtServerInfoRequestMessage implements ReadyApiMessage {
}
