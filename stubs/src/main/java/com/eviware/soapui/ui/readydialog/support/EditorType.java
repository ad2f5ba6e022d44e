// Stand-in for the host platform's kind of an editor: of an API's request or of a test step.
package com.eviware.soapui.ui.readydialog.support;

public enum EditorType {
    ApiRequest,
    TestStep
}
