// Stand-in for the host platform's model item that holds XPaths into test property values.
package com.eviware.soapui.model.support;

public interface XPathReferenceContainer {
    XPathReference[] getXPathReferences();
}
