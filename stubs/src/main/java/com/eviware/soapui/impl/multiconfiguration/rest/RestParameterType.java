// Stand-in for the host platform's kinds of rows of a REST step's metadata table: the response's HTTP status and
// the parameter styles of the request.
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;

public enum RestParameterType {
    HTTP(null),
    HEADER(ParameterStyle.HEADER),
    QUERY(ParameterStyle.QUERY),
    TEMPLATE(ParameterStyle.TEMPLATE),
    MATRIX(ParameterStyle.MATRIX),
    PLAIN(ParameterStyle.PLAIN);

    private final ParameterStyle style;

    RestParameterType(ParameterStyle style) {
        this.style = style;
    }

    public ParameterStyle getStyle() {
        return style;
    }

    /**
     * The type of a request parameter of this style; QUERY when it has none.
     */
    public static RestParameterType of(ParameterStyle style) {
        for (RestParameterType type : values()) {
            if (type.style != null && type.style == style) {
                return type;
            }
        }
        return QUERY;
    }
}
