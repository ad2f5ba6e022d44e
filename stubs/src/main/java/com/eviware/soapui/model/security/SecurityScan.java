// Stand-in for the host platform's security scan of a test step.
package com.eviware.soapui.model.security;

import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.Icon;

public interface SecurityScan {
    String getName();

    TestStep getTestStep();

    Icon getIcon();
}
