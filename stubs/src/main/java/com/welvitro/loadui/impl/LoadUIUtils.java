// Stand-in for the load-testing product's helpers: a new load test is added to the project, made from the item whose
// id is given; the product that opens and runs it is not in this build.
package com.welvitro.loadui.impl;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.load.LoadTestModelItem;

public class LoadUIUtils {
    /**
     * The flag asks to open the new test in the load-testing product, which this build has not.
     */
    public static LoadTestModelItem createLoadUITest(WsdlProject project, String name, String sourceId, boolean open,
            String sourceType) {
        return project.addNewLoadUITest(name, sourceId, sourceType);
    }
}
