// Stand-in for the host platform's message that the test-history database became usable.
package com.welvitro.ready.core.event;

public class TestRunHistoryUpdatedMessage implements ReadyApiMessage {
}
