// Stand-in for the host platform's property expansion helpers.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

public class PropertyExpansionUtils {
    /**
     * The XPath is kept whole: the stand-in does not declare namespaces to shorten it with.
     */
    public static String shortenXPathForPropertyExpansion(String xpath, String value) {
        return xpath;
    }

    /**
     * A property can be expanded in an item when it belongs to that item or to one of its parents.
     */
    public static boolean canExpandProperty(ModelItem target, TestProperty property) {
        for (ModelItem item = target; item != null; item = item.getParent()) {
            if (item == property.getModelItem()) {
                return true;
            }
        }
        return false;
    }
}
