// Stand-in for the host platform's languages of a path into a property's value.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.support.JsonUtil;
import com.eviware.soapui.support.xml.XmlUtils;

public enum PathLanguage {
    XPATH, JSONPATH;

    /**
     * XPath for XML content, JSONPath for JSON; null for content that is neither.
     */
    public static PathLanguage forContent(String content) {
        if (XmlUtils.seemsToBeXml(content)) {
            return XPATH;
        }
        return JsonUtil.seemsToBeJson(content, true) ? JSONPATH : null;
    }
}
