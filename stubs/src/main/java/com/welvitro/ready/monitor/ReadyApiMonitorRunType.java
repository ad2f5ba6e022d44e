// Stand-in for the host platform's kinds of runs the test monitor tells apart.
package com.welvitro.ready.monitor;

public enum ReadyApiMonitorRunType {
    TEST_STEP, TEST_CASE, TEST_SUITE, PROJECT
}
