// Stand-in for the host platform's REST request test step: it refers to a method of a REST service of its project and
// keeps its assertions.
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.welvitro.swagger.SwaggerComplianceAssertion;

import java.util.List;

public class RestTestRequestStep extends WsdlTestStep implements Assertable {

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

    @Override
    public TestAssertion addAssertion(String type) {
        TestAssertionConfig assertionConfig = getConfig().addNewAssertion();
        assertionConfig.setType(type);
        assertionConfig.setName(type);
        return createAssertion(assertionConfig);
    }

    /**
     * The assertions of the step, in the order they were added.
     */
    public List<TestAssertion> getAssertionList() {
        return getConfig().getAssertionList().stream().map(this::createAssertion).toList();
    }

    private TestAssertion createAssertion(TestAssertionConfig config) {
        return switch (config.getType()) {
            case ValidHttpStatusCodesAssertion.TYPE -> new ValidHttpStatusCodesAssertion(config, this);
            case ResponseSLAAssertion.TYPE -> new ResponseSLAAssertion(config, this);
            case SwaggerComplianceAssertion.TYPE -> new SwaggerComplianceAssertion(config, this);
            default -> new AbstractTestAssertion(config, this) {
            };
        };
    }
}
