// Stand-in for the host platform's model of the prepared properties (name and value) of a JDBC data source.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader;

import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeListener;

public interface PreparedPropertiesHeadersInspectorModel {
    StringToStringMap getHeaders();

    void setHeaders(StringToStringMap headers);

    boolean isReadOnly();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void release();
}
