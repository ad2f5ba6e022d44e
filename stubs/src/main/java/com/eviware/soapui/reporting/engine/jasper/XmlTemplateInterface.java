// Stand-in for the host platform's named XML template that reports read their XML data from.
package com.eviware.soapui.reporting.engine.jasper;

import com.eviware.soapui.config.ScopeTypeConfig;

public interface XmlTemplateInterface {
    String getName();

    String getValue();

    ScopeTypeConfig.Enum getScope();
}
