// Stand-in for the host platform's buttons of the functional tests' add flyout: a test suite, and a REST or
// SOAP request step in the test case of the selected item.
package com.welvitro.soapui.ui.components;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.core.utils.TargetProviderUtil;
import com.welvitro.ready.ui.components.designkit.buttons.SBButtonBuilder;
import com.welvitro.soapui.ui.components.popupmenu.AddTestStepPopupMenu;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;

public class TestStepButtonFactory {
    public static JButton createAddTestSuiteButton(Action action) {
        return SBButtonBuilder.createTextButton("Test Suite", AbstractButton.LEFT).setAction(action).build();
    }

    public static JButton createRestTestStepButton(ModelItem modelItem) {
        return createTestStepButton("REST Request", "restrequest", modelItem);
    }

    public static JButton createSoapTestStepButton(ModelItem modelItem) {
        return createTestStepButton("SOAP Request", "request", modelItem);
    }

    /**
     * Enabled only when the item lies in a test case, which gets the step through its type's dialog.
     */
    private static JButton createTestStepButton(String text, String type, ModelItem modelItem) {
        WsdlTestCase testCase = TargetProviderUtil.getModelItemForType(modelItem, WsdlTestCase.class);
        JButton button = SBButtonBuilder.createTextButton(text, AbstractButton.LEFT).build();
        button.setEnabled(testCase != null);
        button.addActionListener(e -> AddTestStepPopupMenu.showAddTestStepDialog(testCase, type));
        return button;
    }
}
