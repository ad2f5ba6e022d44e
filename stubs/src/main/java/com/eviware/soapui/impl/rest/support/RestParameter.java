// Stand-in for the host platform's read view of a REST parameter.
package com.eviware.soapui.impl.rest.support;

public interface RestParameter {
    String getName();

    String getValue();

    void setValue(String value);

    String getDescription();

    boolean getRequired();

    RestParamsPropertyHolder.ParameterStyle getStyle();
}
