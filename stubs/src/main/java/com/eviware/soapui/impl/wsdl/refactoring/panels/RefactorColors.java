// Stand-in for the host platform's colours of the WSDL refactoring views: those of the REST ones, plus discarded
// values, nodes not in the schema and errors.
package com.eviware.soapui.impl.wsdl.refactoring.panels;

import java.awt.Color;

public class RefactorColors extends com.eviware.soapui.impl.rest.refactoring.definition.model.graphics.RefactorColors {
    public static final Color DISCARD_VALUES = new Color(0x88, 0x88, 0x88);
    public static final Color DYNAMIC_METAMODEL = new Color(0x1f, 0x5f, 0xbf);
    public static final Color ERROR = new Color(0xd0, 0x00, 0x00);
}
