// Stand-in for the host platform's languages of a path into a property's value.
package com.eviware.soapui.impl.wsdl.teststeps;

public enum PathLanguage {
    XPATH, JSONPATH
}
