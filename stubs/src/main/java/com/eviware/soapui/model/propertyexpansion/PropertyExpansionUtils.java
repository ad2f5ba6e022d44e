// Stand-in for the host platform's property expansion helpers.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.config.ProjectConfig;
import com.eviware.soapui.config.PropertyConfig;
import com.eviware.soapui.impl.wsdl.AbstractTestPropertyHolderWsdlModelItem;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.List;

public class PropertyExpansionUtils {
    private static final AbstractTestPropertyHolderWsdlModelItem<ProjectConfig> GLOBAL_PROPERTIES =
            new AbstractTestPropertyHolderWsdlModelItem<>(ProjectConfig.Factory.newInstance(), null, null) {
                @Override
                protected List<PropertyConfig> getPropertyConfigList() {
                    return getConfig().getPropertyList();
                }

                @Override
                protected PropertyConfig addNewPropertyConfig() {
                    return getConfig().addNewProperty();
                }
            };

    /**
     * The global properties, kept while the program runs.
     */
    public static MutableTestPropertyHolder getGlobalProperties() {
        return GLOBAL_PROPERTIES;
    }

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
