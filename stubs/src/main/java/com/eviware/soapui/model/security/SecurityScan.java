// Stand-in for the host platform's security scan of a test step.
package com.eviware.soapui.model.security;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.Icon;

public interface SecurityScan {
    String getName();

    TestStep getTestStep();

    Icon getIcon();

    /**
     * The API of the request that the scanned step sends; null for a step that calls none.
     */
    default Interface getInterface() {
        return getTestStep() instanceof Assertable assertable ? assertable.getInterface() : null;
    }
}
