// Stand-in for the host platform's row of a REST step's metadata table: a parameter or header of the request, or the
// status or a header of the response.
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.impl.multiconfiguration.BaseMetadataParameter;

public class RestMetadataParameter extends BaseMetadataParameter {
    private final RestParameterType type;
    private final boolean required;

    public RestMetadataParameter(String name, RestParameterType type, String value, boolean required) {
        super(name, value);
        this.type = type;
        this.required = required;
    }

    public RestParameterType getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
