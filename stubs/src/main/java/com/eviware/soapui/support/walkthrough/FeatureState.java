// Stand-in for the host platform's states of a walkthrough feature: not seen yet, being shown, seen.
package com.eviware.soapui.support.walkthrough;

public enum FeatureState {
    UNCHECKED, SELECTED, CHECKED
}
