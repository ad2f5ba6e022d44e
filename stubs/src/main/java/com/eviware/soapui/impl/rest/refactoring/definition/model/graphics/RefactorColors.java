// Stand-in for the host platform's colours of the REST refactoring trees: paired, without source, without destination.
package com.eviware.soapui.impl.rest.refactoring.definition.model.graphics;

import java.awt.Color;

public class RefactorColors {
    public static final Color OK = new Color(0x33, 0x33, 0x33);
    public static final Color NO_SOURCE = new Color(0x2e, 0x8b, 0x57);
    public static final Color NO_DESTINATION = new Color(0xc0, 0x39, 0x2b);
}
