/*
 * Starts the test application in UI mode, then checks that setting UI again is accepted. Switching
 * to command-line mode throws a RuntimeException naming the mode already set and leaves UI active.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.ui.ReadyApiTestApp;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RunModeTest {

    @Test
    void startedProgramRefusesSwitchingToAnotherMode() {
        ReadyApiTestApp.app();
        assertEquals(RunMode.UI, RunMode.getActiveRunMode());
        RunMode.setActiveRunMode(RunMode.UI);
        RuntimeException refused = assertThrows(RuntimeException.class, () -> RunMode.setActiveRunMode(RunMode.COMMAND_LINE));
        assertEquals("RunMode already set to UI", refused.getMessage());
        assertEquals(RunMode.UI, RunMode.getActiveRunMode());
    }
}
