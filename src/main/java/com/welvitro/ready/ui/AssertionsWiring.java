/*
 * Adds the Assertion test step and eight assertion types to the host's global registries. It also
 * adds the clone-assertions action and the builder of the Assertion step's editor.
 * registerAssertionTypes has to run before projects load; register runs with the host's panel
 * builder registry.
 */
package com.welvitro.ready.ui;

import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.actions.CloneAssertionsAction;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.DataAndMetadataAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.GroupAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.ProXPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ScriptAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathRegExAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.StepConstructorFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ready.ReadyApiPanelBuilderRegistry;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.Registries;
import com.welvitro.swagger.SwaggerComplianceAssertion;

/**
 * Hands the assertion types, the Assertion test step's editor and the assertion actions to the host's registries.
 */
public class AssertionsWiring {
    /**
     * Runs before the core opens the workspace's projects, so that their assertions are built by these factories;
     * with the Assertion step's factory, which the test case editor's add-step toolbar shows.
     */
    public static void registerAssertionTypes() {
        // The step is registered under the id "assertionteststep"; its factory builds it from the
        // test case and config only, so the forLoadTest flag is not passed on.
        WsdlTestStepRegistry.getInstance().addFactory(new StepConstructorFactory("assertionteststep", "Assertion",
                "Checks properties of the project, suite, test case or earlier steps", "/assertion_step.svg", 63,
                (testCase, config, forLoadTest) -> new AssertionTestStep(testCase, config)));
        // Each assertion factory is added to the same singleton registry, in the order below.
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        registry.addAssertion(new ProXPathContainsAssertion.Factory());
        registry.addAssertion(new DataAndMetadataAssertion.Factory());
        registry.addAssertion(new GroupAssertion.Factory());
        registry.addAssertion(new ValidHttpStatusCodesAssertion.Factory());
        registry.addAssertion(new ResponseSLAAssertion.Factory());
        registry.addAssertion(new SwaggerComplianceAssertion.Factory());
        registry.addAssertion(new XPathRegExAssertion.Factory());
        registry.addAssertion(new ScriptAssertion.Factory());
    }

    public static void register(ReadyApiPanelBuilderRegistry panelBuilders) {
        // The clone action is registered under its own ID constant in the shared action registry.
        Registries.getActionRegistry().addAction(CloneAssertionsAction.ID, new CloneAssertionsAction());
        // The anonymous builder ties AssertionTestStep to its desktop panel.
        panelBuilders.register(AssertionTestStep.class, new PanelBuilder<>() {
            @Override
            public boolean hasDesktopPanel() {
                // Because this returns true, buildDesktopPanel is the method that makes the step's
                // editor.
                return true;
            }

            @Override
            public DesktopPanel buildDesktopPanel(AssertionTestStep step) {
                // Each call builds a new panel for the step it is given.
                return new AssertionTestStepDesktopPanel(step);
            }
        });
    }
}
