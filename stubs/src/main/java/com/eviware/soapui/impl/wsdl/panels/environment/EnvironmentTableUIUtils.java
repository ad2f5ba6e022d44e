// Stand-in for the host platform's look of the cells of the environments editor's tables: a padding inside the cell.
package com.eviware.soapui.impl.wsdl.panels.environment;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class EnvironmentTableUIUtils {
    public static void setAdditionalBorder(JComponent component) {
        component.setBorder(BorderFactory.createCompoundBorder(component.getBorder(),
                BorderFactory.createEmptyBorder(0, 6, 0, 6)));
    }
}
