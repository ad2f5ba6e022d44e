// Stand-in for the host platform's collector of the property expansions in the text properties of an object.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class PropertyExpansionsResult {
    private final ModelItem modelItem;
    private final Object target;
    private final List<PropertyExpansion> expansions = new ArrayList<>();

    public PropertyExpansionsResult(ModelItem modelItem, Object target) {
        this.modelItem = modelItem;
        this.target = target;
    }

    /**
     * Adds the expansions in the text of the target's bean property of that name.
     */
    public void extractAndAddAll(String propertyName) {
        expansions.addAll(PropertyExpansionUtils.extractPropertyExpansions(modelItem, target, propertyName));
    }

    public PropertyExpansion[] toArray() {
        return expansions.toArray(new PropertyExpansion[0]);
    }
}
