// Stand-in for the host platform's context that property expansions are resolved in.
package com.eviware.soapui.model.propertyexpansion;

import com.eviware.soapui.model.ModelItem;

public interface PropertyExpansionContext {
    ModelItem getModelItem();
}
