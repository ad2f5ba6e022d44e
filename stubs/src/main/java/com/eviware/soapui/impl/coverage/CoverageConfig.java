// Stand-in for the host platform's coverage settings of a model item; only a licensed edition measures coverage.
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.model.ModelItem;

public class CoverageConfig {
    private final ModelItem modelItem;

    public CoverageConfig(ModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }
}
