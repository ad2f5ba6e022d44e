// Stand-in for the host platform's "add test step" pop-up menu: one entry for each step type that can be created,
// which adds a step of that type to the end of the test case of the given item, the way the add-step toolbar does.
package com.welvitro.soapui.ui.components.popupmenu;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.icons.ImagePath;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.ui.dialogs.AddMCTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import com.welvitro.soapui.ui.dialogs.AddSoapRequestTestStepDialog;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class AddTestStepPopupMenu extends JPopupMenu {
    public AddTestStepPopupMenu(ModelItem modelItem) {
        WsdlTestCase testCase = modelItem instanceof WsdlTestStep step ? step.getTestCase()
                : modelItem instanceof WsdlTestCase selected ? selected : null;
        Arrays.stream(WsdlTestStepRegistry.getInstance().getFactories()).filter(WsdlTestStepFactory::canCreate)
                .sorted(Comparator.comparingInt(WsdlTestStepFactory::getOrder)).forEach(factory -> {
                    JMenuItem item = new JMenuItem(factory.getTestStepName(),
                            ImagePath.themed(factory.getTestStepIconPath()));
                    item.setEnabled(testCase != null);
                    item.addActionListener(e -> {
                        if (!showAddTestStepDialog(testCase, factory.getType())) {
                            testCase.insertNewStep(factory, testCase.getTestStepCount(),
                                    ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR);
                        }
                    });
                    add(item);
                });
    }

    /**
     * Opens the dialog that adds a step of the type, as the test case editor's add-step toolbar does: for REST and
     * SOAP requests, and for an API Connection step once the licence allows it; false for a type added directly.
     */
    public static boolean showAddTestStepDialog(WsdlTestCase testCase, String type) {
        if ("restrequest".equals(type)) {
            UISupport.showDialog(new AddRestRequestTestStepDialog(testCase));
        } else if ("request".equals(type)) {
            UISupport.showDialog(new AddSoapRequestTestStepDialog(testCase));
        } else if ("multiConfigureTestStep".equals(type)) {
            if (new LicenseAnnotationMethodInterceptor().canProceed(
                    new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setPromptForValidLicense(true))) {
                UISupport.showDialog(new AddMCTestStepDialog(testCase));
            }
        } else {
            return false;
        }
        return true;
    }
}
