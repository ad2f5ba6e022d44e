// Stand-in for the host platform's values of usage-event parameters.
package com.welvitro.analytics.api;

public class ParameterType {
    public enum ProductArea {
        TOOLBAR, PROJECT_OVERVIEW
    }

    public enum EnvironmentSetupOptions {
        COPY, EMPTY
    }
}
