// Stand-in for the host platform's REST request test step: it refers to a method of a REST service of its project.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;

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
        for (Interface iface : project.getInterfaceList()) {
            if (iface instanceof AbstractRestService service && service.getName().equals(request.getService())) {
                for (RestResource resource : service.getResourceList()) {
                    if (resource.getPath().equals(request.getResourcePath())) {
                        for (RestMethod method : resource.getRestMethodList()) {
                            if (method.getName().equals(request.getMethodName())) {
                                return method;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }
}
