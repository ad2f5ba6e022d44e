// Stand-in for the host platform's assertion model item.
package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.ModelItem;

public interface TestAssertion extends ModelItem {
    /**
     * Opens the assertion's configuration; true when the user saved it.
     */
    boolean configure();
}
