/*
 * Message with no fields; its class alone is the signal.
 */
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class VirtAddedOrRemovedMessage implements ReadyApiMessage {
}
