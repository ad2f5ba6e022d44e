package com.eviware.soapui.ui.readydialog.wizardpanels.wizardassertions;

import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertion;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.WizardStepPanel;

import java.awt.Component;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static com.welvitro.ready.ui.ReadyApiTestApp.app;
import static com.welvitro.ready.ui.ReadyApiTestApp.closeMessageDialog;
import static com.welvitro.ready.ui.ReadyApiTestApp.findComponents;
import static com.welvitro.ready.ui.ReadyApiTestApp.later;
import static com.welvitro.ready.ui.ReadyApiTestApp.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WizardAssertionItemsTest {

    /**
     * The last step of a test wizard: it adds the assertions chosen in the context to the test cases it creates.
     */
    private static class CreateTestStep extends WizardStepPanel {
        private final List<WsdlTestCase> testCases;

        CreateTestStep(List<WsdlTestCase> testCases) {
            this.testCases = testCases;
        }

        @Override
        public String getStepName() {
            return "Create";
        }

        @Override
        protected Component build() {
            return new JPanel();
        }

        @Override
        public boolean proceed() {
            applyAssertions(testCases);
            return true;
        }
    }

    private static JTextComponent field(JPanel item) {
        return findComponents(item, JTextComponent.class).getFirst();
    }

    @Test
    void checkedItemsAreVerifiedAndAddedToTheRequestStepsOfTheCreatedTests() throws Exception {
        app();
        HTTPValidStatusCodesItem codes = new HTTPValidStatusCodesItem("Valid HTTP Status Codes");
        ResponseSLAAssertionItem sla = new ResponseSLAAssertionItem("Response SLA Assertion");
        SwaggerComplianceAssertionItem swagger = new SwaggerComplianceAssertionItem("Swagger Compliance Assertion", "/defs/petstore.json");
        JPanel codesPanel = onEdt(codes::getComponent);
        JPanel slaPanel = onEdt(sla::getComponent);
        onEdt(swagger::getComponent);

        onEdt(() -> field(codesPanel).setText("200,,404"));
        later(() -> assertFalse(codes.verifyParams()));
        assertEquals("HTTP codes must be comma-separated numbers", closeMessageDialog("Error"));
        onEdt(() -> field(slaPanel).setText("-5"));
        later(() -> assertFalse(sla.verifyParams()));
        assertEquals("The response time value should not be empty and must be a positive integer", closeMessageDialog("Error"));
        onEdt(() -> {
            field(codesPanel).setText("200, 404");
            field(slaPanel).setText(" 150 ");
            assertTrue(codes.verifyParams());
            assertTrue(sla.verifyParams());
            assertTrue(swagger.verifyParams());
        });

        // a choice made earlier in the wizard comes back into a new item of the same kind
        ResponseSLAAssertionItem again = new ResponseSLAAssertionItem("Response SLA Assertion");
        JPanel againPanel = onEdt(again::getComponent);
        onEdt(() -> {
            sla.setSelected(false);
            again.copyFrom(sla);
            assertFalse(again.isSelected());
            assertEquals(" 150 ", field(againPanel).getText());
        });

        WsdlProject project = onEdt(() -> (WsdlProject) ApplicationEnvironment.getWorkspace().createProject("Assertions"));
        try {
            WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
            RestTestRequestStep request = (RestTestRequestStep) testCase.addTestStep("restrequest", "Request 1");
            testCase.addTestStep("delay", "Wait");
            CreateTestStep create = onEdt(() -> new CreateTestStep(List.of(testCase)));
            create.getContext().put(WizardStepPanel.ASSERTIONS_CONTEXT_KEY, List.of(codes, sla, swagger));
            onEdt(create::proceed);

            List<AbstractTestAssertion> assertions = request.getAssertionList().stream().map(AbstractTestAssertion.class::cast).toList();
            assertEquals(List.of("Valid HTTP Status Codes", "Swagger Compliance Assertion"),
                    assertions.stream().map(AbstractWsdlModelItem::getName).toList());
            assertEquals("200, 404", assertions.get(0).getSetting("codes"));
            assertEquals("/defs/petstore.json", assertions.get(1).getSetting("swaggerUrl"));
            assertEquals("true", assertions.get(1).getSetting("strictMode"));
        } finally {
            onEdt(() -> ApplicationEnvironment.getWorkspace().removeProject(project));
        }
    }
}
