// Stand-in for the host platform's analytics event: an action name with its parameters.
package com.welvitro.analytics.api;

import java.util.Map;

public interface ActionEvent {
    String getActionName();

    default Map<String, String> getParameters() {
        return Map.of();
    }
}
