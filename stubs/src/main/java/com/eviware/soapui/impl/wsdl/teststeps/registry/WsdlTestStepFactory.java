// Stand-in for the host platform's test step factory; callers use where a step was added from.
package com.eviware.soapui.impl.wsdl.teststeps.registry;

public class WsdlTestStepFactory {
    public enum Source {
        MAIN_MENU
    }
}
