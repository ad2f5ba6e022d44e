// Stand-in for the host platform's access to the per-environment part of an item's config.
package com.eviware.soapui.environmentspec;

public interface BaseEnvironmentSpecConfigAdapter {
    void initNew(String environmentId);

    void clone(String fromEnvironmentId, String toEnvironmentId);

    void erase(String environmentId);
}
