// Stand-in for the host platform's features that the walkthrough points out once; each keeps whether the user has seen it.
package com.eviware.soapui.support.walkthrough;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum WalkthroughFeature {
    DATASOURCE_ON_TOOLBAR("Data Source"),
    GET_DATA("Get Data");

    private final String featureName;
    private final List<FeatureStateListener> listeners = new CopyOnWriteArrayList<>();
    private FeatureState state = FeatureState.UNCHECKED;

    WalkthroughFeature(String featureName) {
        this.featureName = featureName;
    }

    public String getFeatureName() {
        return featureName;
    }

    public FeatureState getState() {
        return state;
    }

    public void setState(FeatureState state) {
        this.state = state;
        listeners.forEach(listener -> listener.stateChanged(state));
    }

    public void addFeatureStateListener(FeatureStateListener listener) {
        listeners.add(listener);
    }
}
