// Stand-in for the host platform's base of the Test On Demand tab, which runs a test case from remote locations
// shown in an embedded browser.
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.support.SBPanel;

import java.awt.BorderLayout;

public abstract class TestOnDemandPanel extends SBPanel {
    protected TestOnDemandPanel() {
        super(new BorderLayout());
    }

    public abstract void ensureBrowserIsInitialized();

    public abstract void initializeLocationsCache();

    public void release() {
    }
}
