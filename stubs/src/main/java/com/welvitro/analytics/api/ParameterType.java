// Stand-in for the host platform's analytics parameter values.
package com.welvitro.analytics.api;

public interface ParameterType {
    enum EnvironmentSetupOptions {
        COPY, EMPTY
    }
}
