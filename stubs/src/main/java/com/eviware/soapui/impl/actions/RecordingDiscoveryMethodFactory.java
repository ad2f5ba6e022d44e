// Stand-in for the host platform's discovery methods that record traffic in the discovery view: through its browser or
// through the recording proxy.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.model.workspace.Workspace;

import java.util.List;

public class RecordingDiscoveryMethodFactory implements DiscoveryMethodFactory {
    private final RestDiscoveryMethod method;
    private final String description;

    public RecordingDiscoveryMethodFactory(RestDiscoveryMethod method, String description) {
        this.method = method;
        this.description = description;
    }

    @Override
    public DiscoveryMethod createNewDiscoveryMethod() {
        return new DiscoveryMethod() {
            @Override
            public String getLabel() {
                return method.toString();
            }

            @Override
            public String getDescription() {
                return description;
            }

            @Override
            public RestDiscoveryMethod getRestDiscoveryMethod() {
                return method;
            }

            @Override
            public List<DiscoveredRequest> discoverResourcesSynchronously(Workspace workspace) {
                return List.of();
            }
        };
    }
}
