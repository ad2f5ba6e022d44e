// Stand-in for the host platform's named property of a test item (project, suite, case or step).
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestProperty {
    String getName();

    String getValue();

    void setValue(String value);

    String getDefaultValue();

    boolean isReadOnly();

    ModelItem getModelItem();
}
