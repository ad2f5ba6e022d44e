// Stand-in for the host platform's the "Invalid Types" scan: values of other types than each parameter's.
package com.eviware.soapui.security.scan;

import com.eviware.soapui.config.ModelItemConfig;
import com.eviware.soapui.model.testsuite.TestStep;

public class InvalidTypesSecurityScan extends AbstractSecurityScanWithProperties {
    public InvalidTypesSecurityScan(TestStep testStep, ModelItemConfig config) {
        super(testStep, config, "/security_scan.svg");
        setName("Invalid Types");
    }
}
