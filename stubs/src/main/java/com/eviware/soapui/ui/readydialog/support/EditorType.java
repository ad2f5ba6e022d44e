// Stand-in for the host platform's kinds of request editors: that of an API's request or that of a test step.
package com.eviware.soapui.ui.readydialog.support;

public enum EditorType {
    ApiRequest, TestStep
}
