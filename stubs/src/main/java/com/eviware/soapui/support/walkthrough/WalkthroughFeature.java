// Stand-in for the host platform's features that the walkthrough points out once.
package com.eviware.soapui.support.walkthrough;

public enum WalkthroughFeature {
    DATASOURCE_ON_TOOLBAR,
    GET_DATA
}
