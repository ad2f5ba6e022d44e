// Stand-in for the host platform's action that makes a property transfer from the node selected in a step's message
// outline (the step's message property, the node's XPath or JSONPath) to a property of another step of the test case.
package com.eviware.soapui.impl.wsdl.panels.teststeps.actions;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfer;
import com.eviware.soapui.impl.wsdl.teststeps.PropertyTransfersTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlPropertiesTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.outline.XmlOutlineEditorView;
import com.eviware.soapui.support.editor.views.xml.outline.support.JsonTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import com.eviware.soapui.support.xml.XmlUtils;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

public class TransferFromPropertyAction extends AbstractAction {
    private final WsdlTestStep sourceStep;
    private final XmlOutlineEditorView view;

    public TransferFromPropertyAction(WsdlTestStep sourceStep, XmlOutlineEditorView view) {
        super("Select Target Property...");
        putValue(SHORT_DESCRIPTION, "Creates a property transfer from the selected node to a property of another step");
        this.sourceStep = sourceStep;
        this.view = view;
    }

    public OutlineTreeNode getSelectedNode() {
        return view.getSelectedTreeNode();
    }

    /**
     * Asks for the target step and one of its writable properties, then makes the transfer.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        WsdlTestCase testCase = sourceStep.getTestCase();
        String[] steps = testCase.getTestStepList().stream().filter(step -> step != sourceStep)
                .map(step -> step.getName()).toArray(String[]::new);
        Object stepName = UISupport.prompt("Select target step", "Transfer to Property", steps, null);
        WsdlTestStep targetStep = stepName == null ? null : testCase.getTestStepByName(stepName.toString());
        if (targetStep == null) {
            return;
        }
        String[] properties = Arrays.stream(targetStep.getPropertyNames())
                .filter(name -> !targetStep.getProperty(name).isReadOnly()).toArray(String[]::new);
        if (properties.length == 0) {
            UISupport.showErrorMessage("Step [" + targetStep.getName() + "] has no property to transfer to");
            return;
        }
        Object property = UISupport.prompt("Select target property", "Transfer to Property", properties, null);
        if (property != null) {
            createTransfer(targetStep.getName(), property.toString());
        }
    }

    /**
     * Adds a transfer from the selected node to the property, in the Property Transfer step right after the source
     * step (added there when the next step is none); a Properties step gets the target property when it lacks it.
     * False when no node is selected or the view has no message property.
     */
    public boolean createTransfer(String targetStepName, String targetPropertyName) {
        OutlineTreeNode node = getSelectedNode();
        TestProperty messageProperty = view.getMessageProperty();
        if (node == null || messageProperty == null) {
            UISupport.showErrorMessage("Select a node of the message to transfer from");
            return false;
        }
        WsdlTestCase testCase = sourceStep.getTestCase();
        int next = testCase.getTestStepIndexByName(sourceStep.getName()) + 1;
        PropertyTransfersTestStep transferStep = next < testCase.getTestStepCount()
                && testCase.getTestStepAt(next) instanceof PropertyTransfersTestStep step ? step : null;
        if (transferStep == null) {
            String name = "Property Transfer";
            for (int i = 2; testCase.getTestStepByName(name) != null; i++) {
                name = "Property Transfer " + i;
            }
            transferStep = (PropertyTransfersTestStep) testCase.insertTestStep(PropertyTransfersTestStep.TYPE, name, next);
        }
        String transferName = node.getNodeName();
        for (int i = 2; transferStep.getTransferByName(transferName) != null; i++) {
            transferName = node.getNodeName() + " " + i;
        }
        PropertyTransfer transfer = transferStep.addTransfer(transferName);
        transfer.setSourceStepName(sourceStep.getName());
        transfer.setSourcePropertyName(messageProperty.getName());
        if (node instanceof JsonTreeNode jsonNode) {
            transfer.setSourcePathLanguage(PathLanguage.JSONPATH);
            transfer.setSourcePath(jsonNode.getJsonPath());
        } else if (node instanceof XmlTreeNode xmlNode) {
            transfer.setSourcePathLanguage(PathLanguage.XPATH);
            transfer.setSourcePath(XmlUtils.createXPath(xmlNode.getDomNode(), true, false));
        }
        if (testCase.getTestStepByName(targetStepName) instanceof WsdlPropertiesTestStep properties
                && !properties.hasProperty(targetPropertyName)) {
            properties.addProperty(targetPropertyName);
        }
        transfer.setTargetStepName(targetStepName);
        transfer.setTargetPropertyName(targetPropertyName);
        return true;
    }
}
