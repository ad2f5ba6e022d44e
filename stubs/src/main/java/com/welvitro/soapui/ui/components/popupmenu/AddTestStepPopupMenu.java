// Stand-in for the host platform's "add test step" pop-up menu: one entry for each step type that can be created,
// which adds a step of that type at the end of the test case of the given item.
package com.welvitro.soapui.ui.components.popupmenu;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.icons.ImagePath;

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
                    item.addActionListener(e -> testCase.insertNewStep(factory, testCase.getTestStepCount(),
                            ReadyApiActions.CREATE_TEST_STEP_FROM_PANEL, WsdlTestStepFactory.Source.TOOLBAR));
                    add(item);
                });
    }
}
