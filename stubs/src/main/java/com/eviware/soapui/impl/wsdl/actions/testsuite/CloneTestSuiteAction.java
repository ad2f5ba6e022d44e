// Stand-in for the host platform's cloning of a test suite: which APIs its request steps use and which of them a
// target project lacks.
package com.eviware.soapui.impl.wsdl.actions.testsuite;

import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.iface.Interface;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CloneTestSuiteAction {
    /**
     * The APIs that the suite's REST request steps call and that the target has none of the same name of, and the
     * target's APIs.
     */
    public static InterfaceData getRequiredInterfaces(WsdlTestSuite testSuite, WsdlProject targetProject) {
        Set<Interface> required = new LinkedHashSet<>();
        testSuite.getTestCaseList().forEach(testCase -> testCase.getTestStepList().forEach(step -> {
            RestMethod method = step instanceof RestTestRequestStep restStep ? restStep.getRestMethod() : null;
            if (method != null) {
                required.add(method.getInterface());
            }
        }));
        List<Interface> targetInterfaces = new ArrayList<>(targetProject.getInterfaceList());
        List<Interface> missing = required.stream().filter(iface -> targetInterfaces.stream()
                .noneMatch(target -> target.getName().equals(iface.getName()))).toList();
        return new InterfaceData(new ArrayList<>(missing), targetInterfaces);
    }

    public static class InterfaceData {
        private final List<Interface> missingInterfaces;
        private final List<Interface> targetInterfaces;

        InterfaceData(List<Interface> missingInterfaces, List<Interface> targetInterfaces) {
            this.missingInterfaces = missingInterfaces;
            this.targetInterfaces = targetInterfaces;
        }

        public List<Interface> getMissingInterfaces() {
            return missingInterfaces;
        }

        public List<Interface> getTargetInterfaces() {
            return targetInterfaces;
        }
    }
}
