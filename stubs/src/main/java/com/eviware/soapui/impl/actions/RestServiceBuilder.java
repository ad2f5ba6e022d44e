// Stand-in for the host platform's builder of REST services: an empty service added to a project.
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

public class RestServiceBuilder {
    /**
     * A REST service without resources, named uniquely among the project's services; shown when asked.
     */
    public RestServiceEx createEmptyService(WsdlProject project, String name, boolean show) {
        String serviceName = ModelItemNamer.createName(name, project.getInterfaceList(),
                ModelItemNamer.NumberSuffixStrategy.SUFFIX_WHEN_CONFLICT_FOUND);
        RestServiceEx service = (RestServiceEx) project.addNewInterface(serviceName, "rest");
        if (show) {
            UISupport.selectAndShow(service);
        }
        return service;
    }
}
