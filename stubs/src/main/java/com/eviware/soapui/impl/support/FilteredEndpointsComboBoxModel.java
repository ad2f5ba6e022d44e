// Stand-in for the host platform's endpoint combo box model that offers only the endpoints its filter accepts.
package com.eviware.soapui.impl.support;

import java.util.function.Predicate;

public class FilteredEndpointsComboBoxModel extends EndpointsComboBoxModelPro {
    private final Predicate<String> filter;

    public FilteredEndpointsComboBoxModel(AbstractHttpRequestInterface<?> request, Predicate<String> filter) {
        super(request);
        this.filter = filter;
    }

    @Override
    protected boolean accept(String endpoint) {
        return filter.test(endpoint);
    }
}
