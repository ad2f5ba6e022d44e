// Stand-in for the host platform's message that a step changed in a way that may change whether its test can be debugged.
package com.welvitro.ready.core.event;

import com.eviware.soapui.model.testsuite.TestStep;

public class DebuggableTestStepUpdateMessage implements ReadyApiMessage {
    public DebuggableTestStepUpdateMessage(TestStep testStep) {
    }
}
