// Stand-in for the host platform's the "Boundary Scan": values at and beyond the limits of each parameter's type.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.model.testsuite.TestStep;

public class BoundarySecurityScan extends AbstractSecurityScanWithProperties {
    public BoundarySecurityScan(TestStep testStep, ModelItemConfig config) {
        super(testStep, config, "/security_scan.svg");
        setName("Boundary Scan");
    }
}
