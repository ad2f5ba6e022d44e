// Stand-in for the host platform's listener to the state of a walkthrough feature.
package com.eviware.soapui.support.walkthrough;

public interface FeatureStateListener {
    void stateChanged(FeatureState newState);
}
