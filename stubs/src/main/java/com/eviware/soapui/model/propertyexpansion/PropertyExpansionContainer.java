// Stand-in for the host platform's model item whose texts hold property expansions.
package com.eviware.soapui.model.propertyexpansion;

public interface PropertyExpansionContainer {
    PropertyExpansion[] getPropertyExpansions();
}
