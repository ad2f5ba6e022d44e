// Stand-in for the host platform's action that adds a test suite, named by the user, to a project.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

public class AddNewTestSuiteAction extends AbstractSoapUIAction<WsdlProject> {
    public AddNewTestSuiteAction() {
        super("New Test Suite", "Creates a new test suite in this project");
    }

    /**
     * Nothing is added when the user cancels or leaves the name blank.
     */
    @Override
    public void perform(WsdlProject project, Object param) {
        String name = UISupport.prompt("Specify name of test suite", "New Test Suite",
                "TestSuite " + (project.getTestSuiteList().size() + 1));
        if (name == null || name.isBlank()) {
            return;
        }
        WsdlTestSuite testSuite = project.addNewTestSuite(name.trim());
        if (UISupport.isSelectModelItems()) {
            UISupport.select(testSuite);
        }
    }
}
