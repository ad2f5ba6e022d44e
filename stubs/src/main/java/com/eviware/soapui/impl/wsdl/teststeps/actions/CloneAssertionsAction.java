// Stand-in for the host platform's action that copies the assertions of a request to another request step of the
// same test case, with their settings.
package com.eviware.soapui.impl.wsdl.teststeps.actions;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.util.List;

import javax.swing.JOptionPane;

public class CloneAssertionsAction extends AbstractSoapUIAction<ModelItem> {
    public static final String ID = "CloneAssertionsAction";

    public CloneAssertionsAction() {
        super(ID, "Clone Assertions", "Copies the assertions to another request step of the test case");
    }

    @Override
    public void perform(ModelItem modelItem, Object param) {
        if (!(modelItem instanceof Assertable source) || source.getTestStep() == null) {
            return;
        }
        List<SamplerTestStep> targets = source.getTestStep().getTestCase().getTestStepList().stream()
                .filter(step -> step instanceof SamplerTestStep sampler && sampler.getTestRequest() != source)
                .map(step -> (SamplerTestStep) step)
                .toList();
        if (targets.isEmpty()) {
            UISupport.showErrorMessage("There is no other request step in this test case to clone the assertions to");
            return;
        }
        Object target = JOptionPane.showInputDialog(UISupport.getMainFrame(), "Select the step to clone the assertions to",
                "Clone Assertions", JOptionPane.QUESTION_MESSAGE, null,
                targets.stream().map(TestStep::getName).toArray(), targets.get(0).getName());
        targets.stream().filter(step -> step.getName().equals(target)).findFirst()
                .ifPresent(step -> cloneAssertions(source, step.getTestRequest()));
    }

    /**
     * Adds a copy of each of the source's assertions, with its settings, to the target.
     */
    public static void cloneAssertions(Assertable source, Assertable target) {
        for (TestAssertion assertion : source.getAssertionList()) {
            if (!(assertion instanceof WsdlMessageAssertion original)) {
                continue;
            }
            AbstractTestAssertionFactory factory = TestAssertionRegistry.getInstance().getFactory(original.getConfig().getType());
            TestAssertion copy = factory == null ? null : target.addAssertion(factory.getAssertionLabel());
            if (copy instanceof WsdlMessageAssertion copied && original.getConfig().getConfiguration() != null) {
                copied.setConfiguration(original.getConfig().getConfiguration().copy());
            }
        }
    }
}
