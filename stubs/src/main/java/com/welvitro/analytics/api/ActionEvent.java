// Stand-in for the host platform's usage event: a name with its parameters.
package com.welvitro.analytics.api;

import java.util.Map;

public interface ActionEvent {
    String getName();

    Map<String, String> getParameters();
}
