// Stand-in for the host platform's contract of a place that a property expansion (${...}) can be inserted into.
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.awt.Point;

public interface PropertyExpansionTarget {
    void insertPropertyExpansion(PropertyExpansion expansion, Point point);

    String appendPropertyExpansionToField(String initialValue, String appendedValue);

    ModelItem getContextModelItem();

    String getNameForCreation();

    String getValueForCreation();
}
