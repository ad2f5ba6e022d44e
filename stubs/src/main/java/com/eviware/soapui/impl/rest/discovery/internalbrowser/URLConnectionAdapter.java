// Stand-in for the host platform's listener that records the connections of the embedded browser into a model builder.
package com.eviware.soapui.impl.rest.discovery.internalbrowser;

import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

public class URLConnectionAdapter {
    private final ModelBuilder modelBuilder;

    public URLConnectionAdapter(ModelBuilder modelBuilder) {
        this.modelBuilder = modelBuilder;
    }
}
