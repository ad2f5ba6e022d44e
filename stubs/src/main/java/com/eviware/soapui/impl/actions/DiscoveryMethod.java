// Stand-in for the host platform's way of discovering an API that the Discover API dialog offers.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public interface DiscoveryMethod {
    String getLabel();

    String getDescription();

    /**
     * The recording method the discovery view starts with.
     */
    RestDiscoveryMethod getRestDiscoveryMethod();

    /**
     * The requests a method finds without the discovery view; the recording methods find none this way.
     */
    List<DiscoveredRequest> discoverResourcesSynchronously(Workspace workspace);
}
