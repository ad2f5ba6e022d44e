// Stand-in for the host platform's message that the test-history database was restored from a backup.
package com.welvitro.ready.messages;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class TestHistoryDatabaseRestoredMessage implements ReadyApiMessage {
}
