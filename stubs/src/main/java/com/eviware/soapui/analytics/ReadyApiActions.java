// Stand-in for the host platform's names of tracked user actions.
package com.eviware.soapui.analytics;

public enum ReadyApiActions {
    ADD_REQUIREMENTS,
    REMOVE_REQUIREMENTS,
    DEBUG_GROOVY_TEST_STEP,
    RUN_TEST_STEP,
    SELECT_DATASOURCE_TYPE,
    START_GIT_CONSOLE
}
