// Stand-in for the host platform's named property of a model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestProperty {
    String getName();

    String getValue();

    void setValue(String value);

    ModelItem getModelItem();
}
