// Stand-in for the host platform's REST request test step: it refers to a method of a REST service of its project.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

public class RestTestRequestStep extends WsdlTestStep {
    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config) {
        super(testCase, config);
    }

    /**
     * The method named by the step's config, looked up in its project; null when it is not there.
     */
    public RestMethod getRestMethod() {
        RestRequestStepConfig request = getConfig().getRestRequest();
        if (request == null) {
            return null;
        }
        WsdlProject project = (WsdlProject) getParent().getParent().getParent();
        return project.getInterfaceList().stream()
                .filter(iface -> iface instanceof AbstractRestService && iface.getName().equals(request.getService()))
                .flatMap(service -> ((AbstractRestService) service).getResourceList().stream())
                .filter(resource -> resource.getPath().equals(request.getResourcePath()))
                .flatMap(resource -> resource.getRestMethodList().stream())
                .filter(method -> method.getName().equals(request.getMethodName()))
                .findFirst()
                .orElse(null);
    }
}
