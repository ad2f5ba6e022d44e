// Stand-in for the host platform's listener to a project's report templates, XML templates and report parameters.
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;

public interface ReportingListeners {
    void reportPropertyAdded(PropertiesTypeConfig property);

    void reportPropertyRemoved(PropertiesTypeConfig property);

    void reportPropertyUpdated(PropertiesTypeConfig property);

    void reportTemplateAdded(ReportTemplate reportTemplate);

    void reportTemplateRemoved(ReportTemplate reportTemplate);

    void reportTemplateUpdated(ReportTemplate reportTemplate);

    void xmlTemplateAdded(XmlTemplatesTypeConfig xmlTemplate);

    void xmlTemplateRemoved(XmlTemplatesTypeConfig xmlTemplate);

    void xmlTemplateUpdated(XmlTemplatesTypeConfig xmlTemplate);
}
