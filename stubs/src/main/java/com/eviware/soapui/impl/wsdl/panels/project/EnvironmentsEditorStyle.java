// Stand-in for the host platform's spacing of the environments editor.
package com.eviware.soapui.impl.wsdl.panels.project;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class EnvironmentsEditorStyle {
    public static final Border TOOLBAR_MARGIN_BORDER = BorderFactory.createEmptyBorder(4, 4, 4, 4);
    public static final Border EXTERNAL_RESOURCE_TOOLBAR_MARGIN_BORDER = BorderFactory.createEmptyBorder(4, 10, 4, 10);
}
