// Stand-in for the host platform's check, before a run, that the virtual services a test depends on are set up;
// the virtualization module is not part of this program, so no test depends on one and nothing blocks a run.
package com.eviware.soapui.impl.wsdl.testcase;

import com.eviware.soapui.model.ModelItem;

public class ServiceVDependencyChecker {
    public static boolean blockedByServiceVConfig(ModelItem testItem) {
        return false;
    }
}
