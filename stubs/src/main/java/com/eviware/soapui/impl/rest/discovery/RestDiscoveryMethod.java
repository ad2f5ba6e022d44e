// Stand-in for the host platform's ways of recording traffic for discovery.
package com.eviware.soapui.impl.rest.discovery;

public enum RestDiscoveryMethod {
    INTERNAL_BROWSER("Internal Browser"),
    PROXY("Proxy");

    private final String label;

    RestDiscoveryMethod(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
