// Stand-in for the host platform's outcome of an integration account's connection test.
package com.welvitro.readyapi.integrations.common;

public enum TestConnectionResult {
    SUCCESS,
    FAILED,
    AUTHENTICATION_FAILED
}
